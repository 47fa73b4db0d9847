/*
 * View contract with a single callback that receives a list of navigation history entries.
 */
package com.zalmevex.mapbox.navigation.viewInterface;

import com.zalmevex.mapbox.navigation.bean.NavigationBean;

import java.util.List;

public interface NavigationInterface {
    /**
     * 把历史记录list传进去
     *
     * @param historyBeanList 历史记录list
     */
    void setHistory(List<NavigationBean> historyBeanList);
}
