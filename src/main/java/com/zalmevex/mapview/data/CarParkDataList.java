package com.zalmevex.mapview.data;

import java.io.Serializable;

/**
 * 地图（园区）列表
 */
public class CarParkDataList {

    /** 一张地图：编号（zoneid）与名称 */
    public static class SinglePark implements Serializable {
        public int carparkid;
        public String name;
    }
}
