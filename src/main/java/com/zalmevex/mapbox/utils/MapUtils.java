/*
 * Converts between Mapbox LatLng and JTS Coordinate through proj4j reference systems named by
 * string. It also computes the great-circle distance between two latitude/longitude pairs with the
 * haversine formula on a sphere. project and unProject each build new CRS and transform objects on
 * every call.
 */
package com.zalmevex.mapbox.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.geom.Coordinate;

import org.osgeo.proj4j.CRSFactory;
import org.osgeo.proj4j.CoordinateReferenceSystem;
import org.osgeo.proj4j.CoordinateTransform;
import org.osgeo.proj4j.CoordinateTransformFactory;
import org.osgeo.proj4j.ProjCoordinate;

public class MapUtils {
    /**
     * Sphere radius in kilometres, shared by both distance methods.
     */
    private static final double EARTH_RADIUS = 6378.137;

    public static Coordinate project(LatLng position, String src, String target) {
        CRSFactory factory = new CRSFactory();
        CoordinateReferenceSystem crs1 = factory.createFromName(src);
        CoordinateReferenceSystem crs2 = factory.createFromName(target);

        ProjCoordinate projSrc = new ProjCoordinate();
        ProjCoordinate projDest = new ProjCoordinate();
        // proj4j takes x as longitude and y as latitude, so the LatLng goes in as (lon, lat).
        projSrc.setValue(position.getLongitude(), position.getLatitude());

        CoordinateTransformFactory ctFactory = new CoordinateTransformFactory();
        CoordinateTransform transform = ctFactory.createTransform(crs1, crs2);
        transform.transform(projSrc, projDest);
        return new Coordinate(projDest.x, projDest.y, projDest.z);
    }

    public static LatLng unProject(Coordinate position, String src, String target) {
        CRSFactory factory = new CRSFactory();
        CoordinateReferenceSystem crs1 = factory.createFromName(src);
        CoordinateReferenceSystem crs2 = factory.createFromName(target);

        ProjCoordinate projSrc = new ProjCoordinate();
        ProjCoordinate projDest = new ProjCoordinate();
        projSrc.setValue(position.x, position.y, position.z);

        CoordinateTransformFactory ctFactory = new CoordinateTransformFactory();
        CoordinateTransform transform = ctFactory.createTransform(crs1, crs2);
        transform.transform(projSrc, projDest);
        // The destination x and y are swapped back into LatLng's (latitude, longitude) order, and
        // z becomes the altitude.
        return new LatLng(projDest.y, projDest.x, projDest.z);
    }

    //return 千米
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine: with a and b the latitude and longitude differences in radians, s =
        // 2·asin(sqrt(sin²(a/2) + cos φ1·cos φ2·sin²(b/2))) is the central angle. For example,
        // (0,0) to (0,1) gives b = 0.017453, s ≈ 0.017453 rad, times 6378.137 ≈ 111.32 km.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        // 点1与点2的纬度差
        double a = radLat1 - radLat2;
        // 点1与点2的经度差
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return s;
    }

    //return 米
    public static double GetDistanceRice(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Kilometres become metres, rounded to four decimal places: 0.0012345678 km → 1.2345678 m
        // → ×10000 = 12345.678 → round 12346 → 1.2346 m.
        s = Math.round(s * 1000 * 10000) / 10000.0;
        return s;
    }


    /**
     * Degrees to radians.
     */
    private static double rad(double a) {
        return a * Math.PI / 180.0;
    }

}
