// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): screen pixels <-> LatLng.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Web Mercator with 512 dp tiles: the camera target is at the centre of the map view, at the camera's zoom.
 */
public class Projection {

    private static final double TILE_SIZE = 512;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapboxMap mapboxMap;
    private final View mapView;

    Projection(MapboxMap mapboxMap, View mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
    }

    public PointF toScreenLocation(LatLng location) {
        double[] center = project(mapboxMap.getCameraPosition().target);
        double[] point = project(location);
        return new PointF((float) (point[0] - center[0] + mapView.getWidth() / 2.0),
                (float) (point[1] - center[1] + mapView.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        double[] center = project(mapboxMap.getCameraPosition().target);
        double worldSize = worldSize();
        double x = center[0] + point.x - mapView.getWidth() / 2.0;
        double y = center[1] + point.y - mapView.getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))),
                x / worldSize * 360 - 180);
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, mapboxMap.getCameraPosition().zoom)
                * mapView.getResources().getDisplayMetrics().density;
    }

    private double[] project(LatLng latLng) {
        double worldSize = worldSize();
        double latitude = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.getLatitude())));
        return new double[] {(latLng.getLongitude() + 180) / 360 * worldSize,
                (1 - Math.log(Math.tan(Math.PI / 4 + latitude / 2)) / Math.PI) / 2 * worldSize};
    }
}
