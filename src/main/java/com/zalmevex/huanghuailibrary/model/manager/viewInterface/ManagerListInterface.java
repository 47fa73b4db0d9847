/*
 * Declares the contract between the manager list screen and its presenter: the view callbacks the
 * presenter drives, and a Retrofit description of the list and reset endpoints, each a GET with a
 * "cache:0" header and its page or appointId as a query parameter.
 */
package com.zalmevex.huanghuailibrary.model.manager.viewInterface;

import com.github.mvp.bean.ServerBean;
import com.github.mvp.bean.ServerListBean;
import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.manager.bean.ManagerListBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ManagerListInterface extends MvpInterface {

    interface ViewInterface extends MvpInterface.ViewInterface {
        /**
         * isLastPage is true when the loaded page equals the server's total page count.
         */
        void getData(List<ManagerListBean> data, boolean isRefresh, boolean isLastPage);
        void cancelSuccess();
        void cancelFail(String msg);
        void getDataError(boolean isRefresh);
    }

    interface ApiServer {
        @GET("libraryTourField_getBreakAgreementList")
        @Headers("cache:0")
        Call<ServerListBean<ManagerListBean>> getList(@Query("page") int page);
        @GET("libraryTourField_resetAgreement")
        @Headers("cache:0")
        Call<ServerBean<String>> cancel(@Query("appointId") String appointId);
    }
}
