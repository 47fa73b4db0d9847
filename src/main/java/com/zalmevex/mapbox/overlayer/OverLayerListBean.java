package com.zalmevex.mapbox.overlayer;

import java.util.List;

public class OverLayerListBean {
    private String status;
    private List<MapPolygon> transparentPolygons;

    public String getStatus() {
        return status;
    }

    public List<MapPolygon> getTransparentPolygons() {
        return transparentPolygons;
    }
}
