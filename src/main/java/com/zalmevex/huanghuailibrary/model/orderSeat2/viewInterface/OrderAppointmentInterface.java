/*
 * Declares the view callbacks and Retrofit GET calls for acting on a current appointment: loading
 * it, cancelling, stepping out, signing in and renewing.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface OrderAppointmentInterface extends MvpInterface {

    interface ViewInterface extends MvpInterface.ViewInterface{

        void reload(OrderInfoBean bean);

        void cancelSuccess();

        /**
         * Receives the step-out length in minutes.
         */
        void pauseSuccess(int minute);

        void signSuccess();

        void showRenewalErrorDialog(String errorMsg);
    }

    /**
     * Each call sends the header cache:0.
     */
    interface ApiServer {
        @GET("libraryAppointmentOrder_getAppoint")
        @Headers("cache:0")
        Call<ServerBean<OrderInfoBean>> getOrderInfo(@Query("cardnum") String cardnum);

        /**
         * The mobile query value is passed through as given.
         */
        @GET("libraryAppointmentOrder_close")
        @Headers("cache:0")
        Call<JSONObject> cancel(@Query("appointId") String appointId, @Query("mobile") String isMobile);

        /**
         * Keyed by appointment number rather than the appointment id used by the other calls.
         */
        @GET("libraryAppointmentOrder_stepOut")
        @Headers("cache:0")
        Call<JSONObject> pauseleave(@Query("appointNum") String appointNum);

        @GET("libraryAppointmentOrder_sign")
        @Headers("cache:0")
        Call<JSONObject> design(@Query("appointId") String appointId);

        @GET("libraryAppointmentOrder_renew")
        @Headers("cache:0")
        Call<JSONObject> renew(@Query("appointId") String appointId);
    }
}
