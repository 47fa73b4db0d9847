package com.zalmevex.enclose.navigate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CarParkNavigationUtilTest {

    /** A degree is about 111 km: a step of 2 m keeps the route's start, one of 10 m moves it there. */
    @Test
    public void startFollowsTheUserAfterSixMeters() {
        CarParkNavigationUtil navigation = new CarParkNavigationUtil();
        navigation.setTarget(new double[] {114.001, 33.0}, "ALL,1004,100412");
        assertTrue(navigation.setUserPoint(new double[] {114.0, 33.0}, "ALL,1004,100412"));

        assertFalse(navigation.setUserPoint(new double[] {114.0, 33.00002}, "ALL,1004,100412"));
        double[] tenMeters = {114.0, 33.00009};
        assertTrue(navigation.setUserPoint(tenMeters, "ALL,1004,100412"));
        assertArrayEquals(tenMeters, navigation.sourcePoint, 0);
    }
}
