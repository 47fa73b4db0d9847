/*
 * Computes the area and centroid of a polygon given as LatLng vertices. Both methods project each
 * vertex from epsg:4326 to epsg:32649, close the ring and let JTS do planar math. The centroid is
 * then projected back to epsg:4326. Fewer than three vertices give 0 area or a (0,0,0) LatLng.
 */
package com.zalmevex.mapbox.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;

public class PolygonUtils {
    public static double getPolygonSize(LatLng... latLngs) {
        if (latLngs.length < 3) return 0d;
        Coordinate[] coordinates = new Coordinate[latLngs.length + 1];
        for (int i = 0; i < latLngs.length; i++) {
            coordinates[i] = MapUtils.project(latLngs[i], "epsg:4326", "epsg:32649");
        }
        // JTS needs a ring whose last coordinate equals its first, so the first projected vertex
        // is repeated at the end.
        coordinates[latLngs.length] = coordinates[0];
        GeometryFactory geometryFactory = new GeometryFactory(new PrecisionModel(), 3395);
        // The area is in squared projected units; the SRID 3395 only tags the geometry.
        return geometryFactory.createPolygon(coordinates).getArea();
    }

    public static LatLng getPolygonCenter(LatLng... latLngs) {
        if (latLngs.length < 3) return new LatLng(0, 0, 0);
        Coordinate[] coordinates = new Coordinate[latLngs.length + 1];
        for (int i = 0; i < latLngs.length; i++) {
            coordinates[i] = MapUtils.project(latLngs[i], "epsg:4326", "epsg:32649");
        }
        coordinates[latLngs.length] = coordinates[0];
        GeometryFactory factory = new GeometryFactory(new PrecisionModel(), 32649);
        // The centroid is found in the projected plane and then unprojected, rather than averaged
        // in degrees.
        Coordinate c = factory.createPolygon(coordinates).getCentroid().getCoordinate();
        return MapUtils.unProject(c, "epsg:32649", "epsg:4326");
    }
}
