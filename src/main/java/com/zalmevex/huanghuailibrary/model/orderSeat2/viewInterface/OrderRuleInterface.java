/*
 * Declares one Retrofit GET call returning queue state and bookable time, plus the two view
 * setters fed from it.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.mvpInterface.MvpInterface;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface OrderRuleInterface  extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface {

        void setState(boolean isLineUp);

        void setTimeInterval(String timeInterval);

    }

    interface ApiServer {

        /**
         * Unlike the cache:0 calls elsewhere, this sends cache:5, and its query key is cardNum
         * rather than cardnum.
         */
        @GET("libraryAppointmentOrder_getAppointAbleTime")
        @Headers("cache:5")
        Call<JSONObject> getOrderState(@Query("cardNum") String cardNum);
    }
}
