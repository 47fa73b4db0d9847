package com.zalmevex.huanghuailibrary.model.search.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.search.bean.DepartmentBean;
import com.zalmevex.huanghuailibrary.model.search.bean.OrganizationBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;

import java.util.List;

public interface MapSearchInterface extends MvpInterface {
    public interface ViewInterface extends MvpInterface.ViewInterface {
        public void showTypeView(List<DepartmentBean> list);

        public void setResult(List<OrganizationBean> locationList);

        public void setSearchReslut(List<SearchResultBean> results);

        public void noneResult();

        public void setHotList(List<String> hotList);

        public void setHistory(List<SearchBean> history);
    }


}
