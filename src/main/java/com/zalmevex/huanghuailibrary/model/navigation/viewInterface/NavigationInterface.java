/*
 * Declares the single callback through which the navigation presenter hands a zone's stored
 * navigation history, oldest first, to its view.
 */
package com.zalmevex.huanghuailibrary.model.navigation.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;

import java.util.List;

public interface NavigationInterface extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface{
        void setHistory(List<NavigationBean> historyList);
    }
}
