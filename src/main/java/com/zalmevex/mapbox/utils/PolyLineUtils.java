/*
 * Measures a polyline by projecting each LatLng from epsg:4326 to epsg:32649 with MapUtils.project
 * and returning the JTS planar length of the line string, in the projection's units. Fewer than
 * two points give 0. The SRID given to the factory only labels the geometry; length comes from the
 * coordinates alone.
 */
package com.zalmevex.mapbox.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;

public class PolyLineUtils {
    public static double getPolyLineLength(LatLng... latLngs) {
        if (latLngs.length < 2) return 0d;
        Coordinate[] coordinates = new Coordinate[latLngs.length];
        for (int i = 0; i < latLngs.length; i++) {
            coordinates[i] = MapUtils.project(latLngs[i], "epsg:4326", "epsg:32649");
        }
        GeometryFactory factory = new GeometryFactory(new PrecisionModel(), 3857);
        return factory.createLineString(coordinates).getLength();
    }
}
