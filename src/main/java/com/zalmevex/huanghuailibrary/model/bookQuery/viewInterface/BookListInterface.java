/*
 * Retrofit contract and view callbacks for the book category list screen. ApiServer declares the
 * GET endpoints for paged lists, location lookup and title search, and ViewInterface is what the
 * list screen implements to receive results.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.mvpInterface.MvpInterface;
import com.github.mvp.bean.ServerListBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.BookInfoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 图书分类列表页面的接口定义
 */

public interface BookListInterface extends MvpInterface {
    interface ApiServer {
        /**
         * Paged list for a keyword; the server replies with the same list bean the search endpoint
         * uses.
         */
        @GET("booksCategoryInterface_getBooksAddress")
        Call<ServerListBean<BookInfoBean>> getPageInfo(@Query("page") int page,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("keyword") String keyword

        );
        /**
         * Looks up where a book is shelved by its ssh value; the raw JSON is returned unparsed.
         */
        @GET("library_search")
        Call<JSONObject> requestLocation(
                @Query("ssh") String ssh
        );

        @GET("booksCategoryInterface_booksQuery")
                 Call<ServerListBean<BookInfoBean>> search(@Query("tsmc") String keyword, @Query("page") int page, @Query("pageSize") int pageSize);

    }
    interface ViewInterface extends MvpInterface.ViewInterface {
        void setPage(List<BookInfoBean> bookInfoBeans);

        void addPageView(List<BookInfoBean> bookInfoBeans);
        /**
         * Receives results packed into a Message, such as location data.
         */
        void setData(Message result);
        void errorData();
    }
}
