package com.zalmevex.mapbox.bean.geojson;

import java.util.List;

/**
 * GeoJSON MultiLineString 几何
 */
public class MultiLineString {
    private List<List<Double[]>> coordinates;

    public List<List<Double[]>> getCoordinates() {
        return coordinates;
    }
}
