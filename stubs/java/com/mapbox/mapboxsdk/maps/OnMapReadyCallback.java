// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): told when the map's style is loaded.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
