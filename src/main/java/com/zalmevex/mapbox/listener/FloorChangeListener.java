package com.zalmevex.mapbox.listener;

public interface FloorChangeListener {
    void onFloorChange(int newFloor, int oldFloor);

    void onFloorChangeError(Exception e);
}
