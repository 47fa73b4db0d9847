package com.baidu.location.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateTransformUtilTest {

    @Test
    public void gcjPointInChinaGoesBackToItsWgsPointAndPointsAbroadStay() {
        // WGS-84 (31.1774276, 121.5272106) in Shanghai is (31.17530398364597, 121.531541859215) in GCJ-02
        Gps shanghai = CoordinateTransformUtil.gcj_To_Gps84(31.17530398364597, 121.531541859215);
        assertEquals(31.1774276, shanghai.getWgLat(), 1e-6);
        assertEquals(121.5272106, shanghai.getWgLon(), 1e-6);

        Gps london = CoordinateTransformUtil.gcj_To_Gps84(51.5074, -0.1278);
        assertEquals(51.5074, london.getWgLat(), 0);
        assertEquals(-0.1278, london.getWgLon(), 0);
    }
}
