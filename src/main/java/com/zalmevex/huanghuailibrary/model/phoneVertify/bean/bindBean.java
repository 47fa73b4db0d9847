package com.zalmevex.huanghuailibrary.model.phoneVertify.bean;

public class bindBean {
    private String status;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
