/*
 * Declares the view callbacks through which the position-input presenter delivers stored history,
 * the current location and search results.
 */
package com.zalmevex.huanghuailibrary.model.navigation.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;

import java.util.List;

public interface InputPositionViewInterface extends MvpInterface {

    interface ViewInterface extends MvpInterface.ViewInterface {

        void setHistory(List<LocationBean> historyList);

        void setLocation(LocationBean locationBean);

        /**
         * Receives the server's result list, which may be empty.
         */
        void setSearchResult(List<SearchResultBean> searchResult);
    }
}
