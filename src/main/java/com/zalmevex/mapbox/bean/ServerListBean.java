package com.zalmevex.mapbox.bean;

import java.util.List;

public class ServerListBean<T> {
    private String status;
    private List<T> data;

    public String getStatus() {
        return status;
    }

    public List<T> getData() {
        return data;
    }
}
