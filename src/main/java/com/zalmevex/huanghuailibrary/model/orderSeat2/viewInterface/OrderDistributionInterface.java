/*
 * Declares the Retrofit GET calls for joining, checking and leaving the appointment waiting line,
 * and a view callback for the count still waiting.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.mvpInterface.MvpInterface;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface OrderDistributionInterface extends MvpInterface {

    interface ViewInterface extends MvpInterface.ViewInterface {

        /**
         * Takes the number of requests not yet distributed.
         */
        void setWaitNumbers(int not_distribute);
    }

    interface ApiServer {
        @GET("libraryAppointmentOrder_appointLineup")
        @Headers("cache:0")
        Call<JSONObject> orderQuene(@Query("cardnum") String cardNum);

        /**
         * Same path as orderQuene; the added lineupId query turns it into a check on an existing
         * entry.
         */
        @GET("libraryAppointmentOrder_appointLineup")
        @Headers("cache:0")
        Call<JSONObject> checkQuene(@Query("cardnum") String cardNum, @Query("lineupId") String lineupid);

        @GET("libraryAppointmentOrder_closeLineup")
        @Headers("cache:0")
        Call<JSONObject> cancelQuene(@Query("lineupId") String lineupId);
    }
}
