package com.baidu.location.service;

/**
 * 坐标转换: GCJ-02(国测局坐标) -> WGS-84
 */
public class CoordinateTransformUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 -> WGS-84: 求WGS-84点, 使其加上GCJ-02偏移后等于给定点(迭代求解); 中国境外不偏移
     */
    public static Gps gcj_To_Gps84(double lat, double lon) {
        double wgLat = lat, wgLon = lon;
        for (int i = 0; i < 10; i++) {
            double[] d = offset(wgLat, wgLon);
            double nextLat = lat - d[0], nextLon = lon - d[1];
            boolean done = Math.abs(nextLat - wgLat) < 1e-10 && Math.abs(nextLon - wgLon) < 1e-10;
            wgLat = nextLat;
            wgLon = nextLon;
            if (done) {
                break;
            }
        }
        return new Gps(wgLat, wgLon);
    }

    /** WGS-84点的GCJ-02偏移(纬度, 经度) */
    public static double[] offset(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{0, 0};
        }
        double x = lon - 105.0, y = lat - 35.0;
        double common = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        return new double[]{dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI),
                dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI)};
    }
}
