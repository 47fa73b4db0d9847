package com.zalmevex.mapbox.routing;

import com.google.gson.JsonObject;

/**
 * 路网节点(pgRouting vertices_pgr)
 */
public class RouteNode {
    private int id;
    //节点几何 GeoJSON Point
    private JsonObject geom;

    public int getId() {
        return id;
    }

    public double getLat() {
        return geom.getAsJsonArray("coordinates").get(1).getAsDouble();
    }

    public double getLon() {
        return geom.getAsJsonArray("coordinates").get(0).getAsDouble();
    }
}
