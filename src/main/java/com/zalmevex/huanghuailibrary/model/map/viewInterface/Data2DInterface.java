package com.zalmevex.huanghuailibrary.model.map.viewInterface;

import com.github.mvp.a.a;

public interface Data2DInterface extends a {
    interface ViewInterface extends a.a_2 {

        /// *跳转室内地图显示某层*///
        void setFloor(int Floor);
        /// *跳转室内地图显示所有层*///
        void showAllFloor();
    }
}
