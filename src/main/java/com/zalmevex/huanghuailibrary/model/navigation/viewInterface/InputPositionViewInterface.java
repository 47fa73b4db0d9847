package com.zalmevex.huanghuailibrary.model.navigation.viewInterface;

import com.github.mvp.a.a;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;

import java.util.List;

public interface InputPositionViewInterface extends a {

    interface ViewInterface extends a.a_2 {

        void setHistory(List<LocationBean> historyList);

        void setLocation(LocationBean locationBean);

        void setSearchResult(List<SearchResultBean> searchResult);
    }
}
