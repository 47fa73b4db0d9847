/*
 * Loads the native WifiLocation library on class initialization, for all subclasses' native
 * methods.
 */
package com.zalmevex.wifilocation.cobject;

public class WifiCObject {
	static { 
		System.loadLibrary("WifiLocation");
	}
	
	public static native int  calculateSODis(long[] wifiFP1, long[] wifiFP2);
	public static native long getWifiWithLevel(String wifi, int level);

}
