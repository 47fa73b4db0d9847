/*
 * Wraps a native point manager as an int handle, either newly created from a key or adopted from
 * an existing handle. Each public method forwards to a static native method, passing that handle.
 */
package com.zalmevex.wifilocation.cobject;

import java.util.ArrayList;

public class WifiPointManager extends WifiCObject{
	int wifiPointManagerPtr;
	/**
	 * Adopts a handle that already exists natively, as WifiPointManagerGroup.getWifiPointManager
	 * does; no new native object is created.
	 */
	WifiPointManager(int wifiPointManagerPtr){ this.wifiPointManagerPtr = wifiPointManagerPtr; }	
	WifiPointManager(String key){
		this.wifiPointManagerPtr = newWifiPointManager(key);
	}
	
	private static native int   newWifiPointManager(String key);
	private static native int   addWifiPoint(int wifiPointManagerPtr, int wifiPointPtr);
	private static native int   getWifiPointWifiPrintCount(int wifiPointManagerPtr, int position);
	private static native boolean   removeWifiPoint(int wifiPointManagerPtr, int position);
	private static native double[]  getALLWifiPointLonlat(int wifiPointManagerPtr);
	
	public double[] getALLWifiPointLonlat(){
		return this.getALLWifiPointLonlat(wifiPointManagerPtr);
	}
	
	/**
	 * The point is built and filled with its fingerprints before its handle is passed to the
	 * manager.
	 */
	public void addNewWifiPoint(double longitude, double latitude, ArrayList<long[]> wifiPoint){
		WifiPoint wifiPointTemp = new WifiPoint(longitude, latitude);
		wifiPointTemp.addWifiPrintsToWifiPoint(wifiPoint);
		this.addWifiPoint(wifiPointManagerPtr, wifiPointTemp.wifiPointPtr);
	}
	
	public int getWifiPointWifiPrintCount(int position){
		return this.getWifiPointWifiPrintCount(wifiPointManagerPtr, position);
	}

	public boolean removeWifiPoint(int position) {
		return this.removeWifiPoint(wifiPointManagerPtr, position);
	}
}
