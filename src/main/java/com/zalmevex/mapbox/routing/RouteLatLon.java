package com.zalmevex.mapbox.routing;

/**
 * 带楼层的导航点
 */
public class RouteLatLon {
    private double lat;
    private double lon;
    private int floor;

    public RouteLatLon(double lat, double lon, int floor) {
        this.lat = lat;
        this.lon = lon;
        this.floor = floor;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getFloor() {
        return floor;
    }
}
