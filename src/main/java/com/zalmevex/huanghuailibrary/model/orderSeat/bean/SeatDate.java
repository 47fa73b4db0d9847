/*
 * Serializable holder for a single string of reserve hours, with a getter and setter.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat.bean;

import java.io.Serializable;

public class SeatDate implements Serializable {

    private String reservehours;

    public String getReservehours() {
        return reservehours;
    }

    public void setReservehours(String reservehours) {
        this.reservehours = reservehours;
    }
}
