package com.zalmevex.mapbox.routing;

/**
 * 导航错误 code: 1 数据错误 2 解析错误 3 无数据(请先下载) 4 无最近节点 5 网络错误 6 异常
 */
public class RouteException extends Exception {
    private int code;

    public RouteException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
