/*
 * Wraps a native point, created from a longitude and latitude, as an int handle and attaches
 * fingerprint arrays to it through that handle, in list order.
 */
package com.zalmevex.wifilocation.cobject;

import java.util.ArrayList;

class WifiPoint extends WifiCObject{
	int wifiPointPtr; WifiPoint(double lon, double lat){ wifiPointPtr = newWifiPoint(lon, lat); }
	
	private static native int  newWifiPoint(double longitude, double latitude);
	private static native void addWifiPrintToWifiPoint(int wifiPointPtr, long[] wifiPrint);
	
	void addWifiPrintsToWifiPoint(ArrayList<long[]> wifiPrints){
		for(int i = 0; i < wifiPrints.size(); i++){
			this.addWifiPrintToWifiPoint(wifiPointPtr, wifiPrints.get(i));
		}
	}
}
