package com.zalmevex.mapbox.listener;

import com.zalmevex.mapbox.location.LocationException;
import com.mapbox.mapboxsdk.geometry.LatLng;

public interface MapLocationListener {
    void onLocationSuccess(LatLng latLng);

    void onLocationError(LocationException e);
}
