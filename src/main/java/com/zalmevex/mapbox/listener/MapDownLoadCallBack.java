package com.zalmevex.mapbox.listener;

public interface MapDownLoadCallBack {
    void onMapLoadSuccess();

    void onMapDownLoadProgress(double percent);

    void onMapLoadError(String message, String reason);
}
