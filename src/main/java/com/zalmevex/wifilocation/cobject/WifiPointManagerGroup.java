/*
 * Owns a native group of point managers through an int handle, created in the constructor and
 * deleted in finalize when nonzero. Public methods pass that handle to static native methods.
 * Through them, callers add or remove managers, save to or load from a file, list keys and
 * fingerprints, and match a fingerprint array to a MatchResult. Manager wrappers handed out by the
 * group hold handles taken from it and delete nothing themselves.
 */
package com.zalmevex.wifilocation.cobject;

public class WifiPointManagerGroup extends WifiCObject{
	
	private int   wifiPointManagerGroupPtr; 
	private String[] childKeys = new String[]{};
	
	/**
	 * The no-argument form passes a null key to the native constructor.
	 */
	public WifiPointManagerGroup(){ wifiPointManagerGroupPtr = newWifiPointManagerGroup(null); }
	public WifiPointManagerGroup(String key){ wifiPointManagerGroupPtr = newWifiPointManagerGroup(key); }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// A zero handle means no native group exists, so deletion is skipped; isVailid applies the
		// same zero test.
		if(wifiPointManagerGroupPtr != 0){
			this.deleteWifiPointManagerGroup(wifiPointManagerGroupPtr);
		}
	}
	
	private static native int   newWifiPointManagerGroup(String key);
	private static native	void deleteWifiPointManagerGroup(int wifiPointManagerGroupPtr);
	private static native String   getKey(int wifiPointManagerGroupPtr);
	private static native int   	addWifiPointManager(int wifiPointManagerGroupPtr, int wifiPointManagerPtr);
	private static native boolean   removeWifiPointManager(int wifiPointManagerGroupPtr, int position);
	private static native boolean   writeToFile(int wifiPointManagerGroupPtr, String file);
	private static native boolean   readFromFile(int wifiPointManagerGroupPtr, String file);
	private static native String[]  getALLKeys(int wifiPointManagerGroupPtr);
	private static native int   	getWifiPointManagerPtr(int wifiPointManagerGroupPtr, int position);
	private static native MatchResult   match(int wifiPointManagerGroupPtr, long[] srcWifiPoint);
	private static native long[]   getALLWifis(int wifiPointManagerGroupPtr);
	
	/** 匹配结果 **/
	public static class MatchResult {
		public double longitude, latitude;
		public int wifiPrintCount;
		public float errorRange;
		public String key;
		/**
		 * Holds a match's longitude, latitude, fingerprint count, key and error range, as returned
		 * by match.
		 */
		public MatchResult(double longitude, double latitude, int wifiPrintCount, String key, float errorRange){
			this.longitude = longitude;
			this.latitude = latitude;
			this.wifiPrintCount = wifiPrintCount;
			this.key = key;
			this.errorRange = errorRange;
		}
	}
	
	/** 判断本地结构是否能用 **/
	public boolean isVailid(){ return !(wifiPointManagerGroupPtr == 0) ? true : false; }
	
	/** 获取Group的key **/
	public String getKey(){ return this.getKey(wifiPointManagerGroupPtr); }
	
	/** 添加一个WifiPointManager到组 **/
	public WifiPointManager addNewWifiPointManager(String key){
		// The native manager is created first and then registered with this group; the returned
		// wrapper holds the same handle that was registered.
		WifiPointManager wifiPointManagerTemp = new WifiPointManager(key);
		this.addWifiPointManager(wifiPointManagerGroupPtr, wifiPointManagerTemp.wifiPointManagerPtr);
		return wifiPointManagerTemp;
	}	
	
	/**
	 * Removes by index within the group and returns the native call's boolean unchanged.
	 */
	public boolean removeWifiPointManager(int position){
		boolean isRemoved= this.removeWifiPointManager(wifiPointManagerGroupPtr, position);
		return isRemoved;
	}
	
	public boolean writeToFile(String file) {
		boolean result = this.writeToFile(wifiPointManagerGroupPtr, file);
		return result;
	}
	
	public boolean readFromFile(String file) {
		boolean result = this.readFromFile(wifiPointManagerGroupPtr,file);
		return result;
	}
	
	/** 获取WifiManager管理的所有的WifiPointKeys **/
	public String[] getALLKeys(){
		return this.getALLKeys(wifiPointManagerGroupPtr);
	}
	
	/** 根据位置获取WifiPointManager **/
	public WifiPointManager getWifiPointManager(int position){
		int wifiPointManagerPtr = this.getWifiPointManagerPtr(wifiPointManagerGroupPtr, position);
		// A zero handle yields null instead of a wrapper.
		WifiPointManager wifiPointManager = (wifiPointManagerPtr == 0 ? null : new WifiPointManager(wifiPointManagerPtr));
		return wifiPointManager;
	}
	
	/** 匹配当前点,返回匹配结果 **/
	public MatchResult match(long[] srcWifiPoint){
		return this.match(wifiPointManagerGroupPtr, srcWifiPoint);
	}
	
	/** 获取当前对象所有的wifis **/
	public long[] getALLWifis(){
		return this.getALLWifis(wifiPointManagerGroupPtr);
	}
}
