/*
 * View contract driven by BookSearchPresenter: it replaces or appends result pages, stops
 * refreshing, shows an empty state and lists saved history.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.BookInfoBean;

import java.util.List;

/**
 * 图书查询搜索界面的接口定义
 */

public interface BookSearchInterface extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface {

        /**
         * Called for page 1; addSearchList handles later pages.
         */
        void setSearchList(List<BookInfoBean> searchList);

        void addSearchList(List<BookInfoBean> searchList);
        void closeRefresh();
        void noResult();

        void setHistoryList(List<String> history);
    }
}
