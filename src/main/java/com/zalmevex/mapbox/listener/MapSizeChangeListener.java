package com.zalmevex.mapbox.listener;

public interface MapSizeChangeListener {
    void change(int w, int h, int oldw, int oldh);
}
