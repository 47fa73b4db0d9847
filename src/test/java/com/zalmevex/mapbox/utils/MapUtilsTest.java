package com.zalmevex.mapbox.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.geom.Coordinate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MapUtilsTest {

    @Test
    public void unProjectTurnsAProjectedPointBackIntoItsLatLng() {
        Coordinate utm = MapUtils.project(new LatLng(33.0087, 114.00285), "epsg:4326", "epsg:32649");
        LatLng latLng = MapUtils.unProject(utm, "epsg:32649", "epsg:4326");
        assertEquals(33.0087, latLng.getLatitude(), 1e-7);
        assertEquals(114.00285, latLng.getLongitude(), 1e-7);
    }

    @Test
    public void polygonCenterIsTheMiddleOfASquare() {
        LatLng center = PolygonUtils.getPolygonCenter(new LatLng(33.0086, 114.0028), new LatLng(33.0086, 114.0029),
                new LatLng(33.0088, 114.0029), new LatLng(33.0088, 114.0028));
        assertEquals(33.0087, center.getLatitude(), 1e-6);
        assertEquals(114.00285, center.getLongitude(), 1e-6);
    }
}
