/*
 * Declares the MVP view contract an indoor map view implements to show either one floor or all
 * floors.
 */
package com.zalmevex.huanghuailibrary.model.map.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;

public interface Data2DInterface extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface {

        /// *跳转室内地图显示某层*///
        void setFloor(int floor);
        /// *跳转室内地图显示所有层*///
        void showAllFloor();
    }
}
