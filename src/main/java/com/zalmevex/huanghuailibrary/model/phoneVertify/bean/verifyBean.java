package com.zalmevex.huanghuailibrary.model.phoneVertify.bean;

public class verifyBean {
    private String status;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
