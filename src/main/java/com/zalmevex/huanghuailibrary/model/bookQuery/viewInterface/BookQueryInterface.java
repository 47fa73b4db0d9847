/*
 * View contract for the book query screen: it runs a keyword search, exposes its Fragment, and
 * shows category nodes under a parent tree node.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface;

import android.support.v4.app.Fragment;

import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.bookQuery.bean.BookTypeBean;

import java.util.List;

/**
 * 图书查询界面的接口定义
 */

public interface BookQueryInterface extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface {

        void search(String keyword);

        Fragment getFragment();

        /**
         * Adds the given categories beneath parent in the category tree.
         */
        void setBookTypeList(List<BookTypeBean> bookTypeList, com.unnamed.b.atv.model.TreeNode parent);
    }
}
