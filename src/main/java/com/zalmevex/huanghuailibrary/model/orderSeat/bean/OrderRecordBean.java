/*
 * Serializable holder for one seat booking record: date, desk name, hours, and sign-in and
 * sign-out times. Every value is a String with a plain getter and setter, so it can travel through
 * Serializable channels such as Intent extras.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat.bean;

import java.io.Serializable;

public class OrderRecordBean implements Serializable {

    private String date,deskname,hours,signinTime,signoutTime;

    public String getDate() {
        return date;
    }

    public String getDeskname() {
        return deskname;
    }

    public String getHours() {
        return hours;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public String getSignoutTime() {
        return signoutTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeskname(String deskname) {
        this.deskname = deskname;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setSigninTime(String signinTime) {
        this.signinTime = signinTime;
    }

    public void setSignoutTime(String signoutTime) {
        this.signoutTime = signoutTime;
    }
}
