package com.zalmevex.huanghuailibrary.model.orderSeat2.bean;

public class signBean {
    private String status;
    //0上午 其它下午 3只提示签到成功
    private String time;
    private String num;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getNum() {
        return num;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
