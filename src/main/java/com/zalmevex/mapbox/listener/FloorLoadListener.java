package com.zalmevex.mapbox.listener;

public interface FloorLoadListener {
    void loadFloorSuccess();

    void loadFloorError(Exception e);
}
