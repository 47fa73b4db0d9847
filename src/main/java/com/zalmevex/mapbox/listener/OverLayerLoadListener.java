package com.zalmevex.mapbox.listener;

public interface OverLayerLoadListener {
    void loadOverLayerSuccess();

    void loadOverLayerError(Exception e);
}
