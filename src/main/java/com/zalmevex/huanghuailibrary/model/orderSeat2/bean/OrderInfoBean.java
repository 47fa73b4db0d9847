/*
 * Holds the details of one seat booking as a mutable bean with plain getters and setters and no
 * validation. Identifiers, names and the post, start and end times are strings, while the three
 * meal windows are Calendar pairs. Counters and distances are ints and leaveTime is a long. It is
 * Serializable so it can be passed whole, and Cloneable through a shallow copy.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.bean;

import java.io.Serializable;
import java.util.Calendar;

public class OrderInfoBean implements Serializable,Cloneable {

    /**
     * 座位预约id
     */
    private String appointId;
    /**
     * 单位名称
     */
    private String buildingName;
    /**
     * 房间名称
     */
    private String roomName;
    /**
     * 座位名称
     */
    private String seatName;

    /**
     * 发起预约时间
     */
    private String postTime;
    /**
     * 预约开始时间
     */
    private String time;

    private String major;

    private String minor;

    /**
     * Kept as an int rather than a boolean, so whatever integer a caller sets is stored unchanged.
     */
    private int isSign;

    private String latlon;

    /**
     * Like postTime and time, endTime is a string that is never parsed here, unlike the Calendar
     * fields below.
     */
    private String endTime;
    /**
     * 剩余时间
     */
    private int remainTime;

    /**
     * Each meal window is a start and end pair of Calendar fields, and each pair is set
     * independently, so nothing here checks that start comes before end.
     */
    private Calendar breakfastStartTime;

    private Calendar breakfastEndTime;

    private Calendar lunchStartTime;

    private Calendar lunchEndTime;

    private Calendar dinnerStartTime;

    private Calendar dinnerEndTime;

    /**
     * Only leaveTime is a long; the bean does no unit conversion between it and the int distances.
     */
    private long leaveTime;

    private int leaveDistance;

    private int signDistance;

    private String phone;

    private int status;

    /**
     * The int status and this string reportStatus are separate fields, and setting one never
     * changes the other.
     */
    private String reportStatus;

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public String getLatlon() {
        return latlon;
    }

    public void setLatlon(String latlon) {
        this.latlon = latlon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the stored Calendar reference itself, so changing the returned object also changes
     * this bean; the same holds for every Calendar getter and setter.
     */
    public Calendar getBreakfastStartTime() {
        return breakfastStartTime;
    }

    public void setBreakfastStartTime(Calendar breakfastStartTime) {
        this.breakfastStartTime = breakfastStartTime;
    }

    public Calendar getBreakfastEndTime() {
        return breakfastEndTime;
    }

    public void setBreakfastEndTime(Calendar breakfastEndTime) {
        this.breakfastEndTime = breakfastEndTime;
    }

    public Calendar getLunchStartTime() {
        return lunchStartTime;
    }

    public void setLunchStartTime(Calendar lunchStartTime) {
        this.lunchStartTime = lunchStartTime;
    }

    public Calendar getLunchEndTime() {
        return lunchEndTime;
    }

    public void setLunchEndTime(Calendar lunchEndTime) {
        this.lunchEndTime = lunchEndTime;
    }

    public Calendar getDinnerStartTime() {
        return dinnerStartTime;
    }

    public void setDinnerStartTime(Calendar dinnerStartTime) {
        this.dinnerStartTime = dinnerStartTime;
    }

    public Calendar getDinnerEndTime() {
        return dinnerEndTime;
    }

    public void setDinnerEndTime(Calendar dinnerEndTime) {
        this.dinnerEndTime = dinnerEndTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getLeaveDistance() {
        return leaveDistance;
    }

    public void setLeaveDistance(int leaveDistance) {
        this.leaveDistance = leaveDistance;
    }

    public int getSignDistance() {
        return signDistance;
    }

    public void setSignDistance(int signDistance) {
        this.signDistance = signDistance;
    }

    /**
     * Object.clone copies fields one by one, so a clone shares its Calendar objects with the
     * original. Changing a meal time on either copy through its Calendar changes both, while
     * replacing the reference with a setter does not. Implementing Cloneable keeps this call from
     * throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
