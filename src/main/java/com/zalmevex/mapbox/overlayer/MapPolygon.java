package com.zalmevex.mapbox.overlayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.services.commons.geojson.Point;

/**
 * 遮罩层区域
 */
public class MapPolygon {
    private String polygonid;
    //区域几何 Polygon 或 MultiPolygon
    private JsonObject geom;
    //中心点 GeoJSON Point
    private JsonElement centro;
    private transient Point centerPoint;

    public String getPolygonid() {
        return polygonid;
    }

    public JsonObject getGeom() {
        return geom;
    }

    public JsonElement getCentro() {
        return centro;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }
}
