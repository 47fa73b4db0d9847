// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): builds camera changes.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return mapboxMap -> new CameraPosition(latLng, mapboxMap.getCameraPosition().zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return mapboxMap -> new CameraPosition(latLng, zoom);
    }

    public static CameraUpdate zoomBy(double amount) {
        return mapboxMap -> new CameraPosition(mapboxMap.getCameraPosition().target,
                mapboxMap.getCameraPosition().zoom + amount);
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }
}
