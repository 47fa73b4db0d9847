package com.zalmevex.huanghuailibrary.model.manager.bean;

public class ManagerListBean {
    private String username;
    private String cardnum;
    private String roomName;
    private String seatNum;
    private long postTime;
    private String appointTimeSegments;
    private String appointId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getAppointTimeSegments() {
        return appointTimeSegments;
    }

    public void setAppointTimeSegments(String appointTimeSegments) {
        this.appointTimeSegments = appointTimeSegments;
    }

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }
}
