/*
 * Declares one Retrofit GET call for the current appointment and the view callbacks for having one
 * or none.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface;

import com.github.mvp.bean.ServerBean;
import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface OrderSeatInterface extends MvpInterface {

    interface ViewInterface extends MvpInterface.ViewInterface{

        void setOrderInfo(OrderInfoBean data);

        void noOrder();
    }

    interface ApiServer{
        /**
         * Same path and cache header as getOrderInfo in OrderAppointmentInterface.
         */
        @GET("libraryAppointmentOrder_getAppoint")
        @Headers("cache:0")
        Call<ServerBean<OrderInfoBean>> getOrderInfo(@Query("cardnum") String cardnum);
    }
}
