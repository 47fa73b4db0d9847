package com.zalmevex.huanghuailibrary.model.navigation.viewInterface;

import com.github.mvp.a.a;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;

import java.util.List;

public interface NavigationInterface extends a {
    interface ViewInterface extends a.a_2{
        void setHistory(List<NavigationBean> historyList);
    }
}
