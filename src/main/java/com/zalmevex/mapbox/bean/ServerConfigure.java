package com.zalmevex.mapbox.bean;

/**
 * 在线导航服务器配置
 */
public class ServerConfigure {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
