/*
 * Carries one seat's id, its sex value and its latlon string as a serializable bean whose setters
 * store values unchanged, without parsing.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.bean;

import java.io.Serializable;

public class OrderPolygonBean implements Serializable {

    private String seatId;

    private String sex;

    private String latlon;

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLatlon() {
        return latlon;
    }

    public void setLatlon(String latlon) {
        this.latlon = latlon;
    }
}
