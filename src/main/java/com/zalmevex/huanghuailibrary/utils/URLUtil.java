/*
 * Builds request URLs for one server by joining rootURL, an endpoint name, its own query
 * parameters and the shared parameters from getSkeyParam. rootURL is public and mutable, so
 * changing it redirects every URL built afterwards.
 */
package com.zalmevex.huanghuailibrary.utils;

import android.util.Log;

public class URLUtil {
    public static String rootURL = "http://campusmap.example/";
    public static String getCarParkListVersionURL(){
        return rootURL + "carpark_getVersion?" + getSkeyParam();
    }
    public static String getCarParkListURL(){
        return rootURL + "carpark_getAll?" + getSkeyParam();
    }
    public static String getCarParkListURLZip(){
        return rootURL + "parkdata?" + getSkeyParam();
    }
    public static String getBerthStateURL(String carParkId,String floorId){
        return rootURL + "berthShare_enableBerth?carparkid=" + carParkId + "&floorid=" + floorId + "&" + getSkeyParam();
    }
    public static String getGuidRoadURL(String start, String end){
        return rootURL + "map_searchRoad?start=" + start + "&end=" + end + "&roadType=1" + "&" + getSkeyParam();
    }
    public static String getNavigationRoadVersionURL(String id){
        // The logged URL leaves out the getSkeyParam part.
        Log.i("info", rootURL + "appMap_getNavigationVersion?zoneid=" + id);
        return rootURL + "appMap_getNavigationVersion?zoneid=" + id + "&" + getSkeyParam();
    }
    public static String getNavigationRoadURL(String id){
        Log.i("info", rootURL + "appMap_getMapNavigation?zoneid=" + id);
        return rootURL + "appMap_getMapNavigation?zoneid=" + id + "&" + getSkeyParam();
    }
    /**
     * Appended last to every URL; each caller adds the separating "?" or "&" itself.
     */
    public static String getSkeyParam(){
        return "data=YOUR_DATA_ID&skey=YOUR_SKEY";
    }
}
