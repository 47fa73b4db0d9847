/*
 * Declares the record-list view callbacks used by OrderRecordPresenter, and the Retrofit GET calls
 * for paged history and appeals.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.bean.ServerListBean;
import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderRecordBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OrderRecordInterface  extends MvpInterface {

    interface ViewInterface  extends MvpInterface.ViewInterface{

        /**
         * OrderRecordPresenter calls this for a first-page load and addRecord for later pages.
         */
        void initRecord(List<OrderRecordBean> param);

        void addRecord(List<OrderRecordBean> param);

        void loadError();

        void noRecord();

        void pushSuccess(int position);

        /**
         * Called only after a first-page load, with the three totals from that response.
         */
        void setAllNumbers(int appointTotal, int signTotal, int dafaultTotal);
    }

    interface ApiServer{
        /**
         * page is one-based and pageSize is the item count per page, as sent by
         * OrderRecordPresenter.
         */
        @GET("libraryAppointmentOrder_historyList")
        Call<ServerListBean<OrderRecordBean>> getReocrdList(@Query("cardnum") String cardNum, @Query("page") int page, @Query("pageSize") int pageSize);

        //发起申述
        @GET("libraryAppointmentOrder_appeal")
        Call<JSONObject> pushMessage(@Query("appointId") String id, @Query("content") String content);
    }
}
