/*
 * Declares the view callbacks and Retrofit GET calls for picking a seat: listing a room's
 * polygons, fetching appointment info and booking one seat id for a card.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.bean.ServerListBean;
import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderPolygonBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface OrderChooseInterface  extends MvpInterface{

    interface ViewInterface extends MvpInterface.ViewInterface {

        void addPolygons(List<OrderPolygonBean> data);

        void addPolygonsError();
    }

    interface ApiServer{

        /**
         * Returns the list of polygons for the named room.
         */
        @GET("libraryTourField_orderAll")
        @Headers("cache:0")
        Call<ServerListBean<OrderPolygonBean>> getPolygons(@Query("roomName") String roomName);

        /**
         * Uses the path libraryAppointmentOrder_appoint, not the _getAppoint path used by
         * getOrderInfo in other interfaces.
         */
        @GET("libraryAppointmentOrder_appoint")
        @Headers("cache:0")
        Call<ServerBean<OrderInfoBean>> getOrderInfo(@Query("cardnum") String cardNum);

        @GET("libraryAppointmentOrder_appointSeat")
        @Headers("cache:0")
        Call<JSONObject> order(@Query("cardnum")String cardNum, @Query("seatId") String id);
    }
}
