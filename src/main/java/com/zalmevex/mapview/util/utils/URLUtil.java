/*
 * Assembles request URLs for the car-park, route-search, navigation and berth-state endpoints by
 * concatenating rootURL, an endpoint name with its query parameters, and getSkeyParam's string.
 */
package com.zalmevex.mapview.util.utils;

import android.util.Log;

public class URLUtil {
	/**
	 * Each getter reads this at call time and appends the endpoint name with no separator in
	 * between.
	 */
	public static String rootURL = "";

	public static String getCarParkListURL() {
		return rootURL + "carpark_getAll?" + getSkeyParam();
	}

	public static String getCarParkListURLZip() {
		return rootURL + "parkdata?" + getSkeyParam();
	}

	public static String getCarParkListVersionURL() {
		return rootURL + "carpark_getVersion?" + getSkeyParam();
	}

	public static String getGuidRoadURL(String start, String end) {
		// start and end are inserted without encoding, so they must already be URL-safe; roadType
		// is always 1.
		return rootURL + "map_searchRoad?start=" + start + "&end=" + end + "&roadType=1&" + getSkeyParam();
	}

	public static String getNavigationRoadURL(String zoneId) {
		// This logs the same URL the next line builds again and returns.
		Log.i("info",rootURL + "appMap_getMapNavigation?zoneid=" + zoneId + "&" + getSkeyParam());
		return rootURL + "appMap_getMapNavigation?zoneid=" + zoneId + "&" + getSkeyParam();
	}

	public static String getNavigationRoadVersionURL(String zoneId) {
		Log.i("info",rootURL + "appMap_getNavigationVersion?zoneid=" + zoneId + "&" + getSkeyParam());
		return rootURL + "appMap_getNavigationVersion?zoneid=" + zoneId + "&" + getSkeyParam();
	}

	public static String getBerthStateURL(String carParkId, String floorId) {
		return rootURL + "berthShare_enableBerth?carparkid=" + carParkId + "&floorid=" + floorId + "&" + getSkeyParam();
	}

	public static String getSkeyParam() {
		return "";
	}
}
