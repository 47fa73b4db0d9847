package com.zalmevex.mapbox.navigation.viewInterface;

import com.zalmevex.mapbox.navigation.bean.LocationBean;
import com.zalmevex.mapbox.search.bean.SearchResultBean;

import java.util.List;

/**
 * 输入提示框的视图接口
 */

public interface InputPositionViewInterface {
    /**
     * 把搜索到的结果list传进去
     * @param searchResultBeanList 搜索结果list
     */
    void setSearchResult(List<SearchResultBean> searchResultBeanList);

    /**
     * 把历史记录list传进去
     * @param historyBeanList 历史记录list
     */
    void setHistory(List<LocationBean> historyBeanList);

    /**
     * 把当前定位传进去
     * @param locationBean 当前的定位
     */
    void setLocation(LocationBean locationBean);
}
