package com.zalmevex.huanghuailibrary.utils;

/**
 * 接口地址，由Application用R.string.base_url初始化
 */
public class HttpUrls {
    //登录
    public static String BOOKS_LOGIN;
    //获取验证码
    public static String GET_VERTIFY;
    //首次绑定手机
    public static String FIRST_BIND;
    //重新绑定手机
    public static String SECOND_BIND;
    //举报或结束预约的短信验证
    public static String REPORT_OR_OVER;
    //结束预约
    public static String ORDER_OVER;
    //签到
    public static String ORDER_SIGN;

    public static void init(String baseUrl) {
        BOOKS_LOGIN = baseUrl + "booksLogin";
        GET_VERTIFY = baseUrl + "libraryMobile_getVerify";
        FIRST_BIND = baseUrl + "libraryMobile_bind";
        SECOND_BIND = baseUrl + "libraryMobile_rebind";
        REPORT_OR_OVER = baseUrl + "libraryMobile_verify";
        ORDER_OVER = baseUrl + "libraryAppointmentOrder_close";
        ORDER_SIGN = baseUrl + "libraryAppointmentOrder_sign";
    }
}
