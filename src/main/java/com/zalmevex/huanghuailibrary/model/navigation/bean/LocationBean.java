package com.zalmevex.huanghuailibrary.model.navigation.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 导航的起点或终点
 */
public class LocationBean implements Serializable {
    private String name;
    private int type; // 1: 我的位置, 2: 搜索结果
    private double lat;
    private double lon;
    private boolean start;
    private String floorId;

    public LocationBean() {
    }

    public LocationBean(String name, double lat, double lon, boolean isStart, String floorId) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.start = isStart;
        this.floorId = floorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    /** 同名同位置同楼层即同一地点（历史记录去重） */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationBean)) return false;
        LocationBean other = (LocationBean) o;
        return lat == other.lat && lon == other.lon && Objects.equals(name, other.name) && Objects.equals(floorId, other.floorId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, lat, lon, floorId);
    }
}
