package com.zalmevex.mapbox.listener;

import com.zalmevex.mapbox.overlayer.MapPolygon;

public interface OverLayerTouchListener {
    void onTouchDown(String polygonId);

    void getInfo(MapPolygon mapPolygon);

    void onTouchUp();
}
