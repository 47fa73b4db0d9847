/*
 * Describes one route edge: its name, direction, source and target node ids, road attributes and
 * multi-line geometry. getPointList flattens the geometry's inner lines into a GraphHopper point
 * list, swapping each coordinate's order.
 */
package com.zalmevex.mapbox.routing;

import com.graphhopper.util.PointList;
import com.zalmevex.mapbox.bean.geojson.MultiLineString;

import java.util.List;

public class RouteEdge {

    private RoadAttribute roadAttribute;
    private String name;
    private double direction;

    private long routeid;

    private int source;

    private int target;

    private MultiLineString geom;

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public MultiLineString getGeom() {
        return geom;
    }

    public void setGeom(MultiLineString geom) {
        this.geom = geom;
    }

    /**
     * 获取中间各段的点(不含首段和末段)
     */
    public PointList getPointList() {
        PointList pointList = new PointList();
        if (geom != null && geom.getCoordinates().size() != 2) {
            for (int i = 1; i < geom.getCoordinates().size() - 1; i++) {
                List<Double[]> line = geom.getCoordinates().get(i);
                for (Double[] coordinate : line) {
                    // GeoJSON coordinates hold longitude first, while PointList.add takes latitude
                    // first, hence index 1 before index 0.
                    pointList.add(coordinate[1], coordinate[0]);
                }
            }
        }
        return pointList;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public long getRouteid() {
        return routeid;
    }

    public void setRouteid(long routeid) {
        this.routeid = routeid;
    }

    public RoadAttribute getRoadAttribute() {
        return roadAttribute;
    }

    public void setRoadAttribute(RoadAttribute roadAttribute) {
        this.roadAttribute = roadAttribute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
