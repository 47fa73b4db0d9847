/*
 * Declares a view with no extra callbacks and one Retrofit GET call that sends appeal text for an
 * appointment id.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.mvpInterface.MvpInterface;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyOrderInterface extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface {
    }

    interface ApiServer {
        //发起申述
        @GET("libraryAppointmentOrder_appeal")
        Call<JSONObject> pushMessage(@Query("appointId") String appointId, @Query("content") String content);
    }
}
