package com.zalmevex.huanghuailibrary.model.navigation.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 一条路线：起点、终点、驾车（true）或步行
 */
public class NavigationBean implements Serializable {
    private LocationBean startLocation;
    private LocationBean endLocation;
    private boolean carNagrtive;

    public LocationBean getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(LocationBean startLocation) {
        this.startLocation = startLocation;
    }

    public LocationBean getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(LocationBean endLocation) {
        this.endLocation = endLocation;
    }

    public boolean isCarNagrtive() {
        return carNagrtive;
    }

    public void setCarNagrtive(boolean carNagrtive) {
        this.carNagrtive = carNagrtive;
    }

    /** 起点和终点相同即同一路线（历史记录去重） */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NavigationBean)) return false;
        NavigationBean other = (NavigationBean) o;
        return Objects.equals(startLocation, other.startLocation) && Objects.equals(endLocation, other.endLocation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startLocation, endLocation);
    }
}
