/*
 * Static helper that keeps a data directory (SDPATH) and a server URL for beacon and wifi location
 * data. It checks files for reading or writing, builds file paths under that directory, and builds
 * query strings for check, download, join and upload requests. Each query string starts with "?"
 * so it can be appended to getDefaultUrl(). setContext must run first with a non-null Context;
 * until it sets SDPATH, every path getter returns null.
 */
package com.zalmevex.bluetooth.ibeacon;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

public class LocationFileHelper {
	
	/**
	 * Default server endpoint; setDefaultUrl replaces it for the whole process.
	 */
	private static String LOCALURL = "http://203.0.113.110:23155/LocationService/servlet/LocationServlet"; 
	
	/**
	 * Always ends with "/" once set, so file names are appended directly.
	 */
	private static String SDPATH = null;

	/**
	 * @return 
	 * -2 : path is null<br>
	 * -3 : path is not a file<br>
	 * -4 : path does not exist or file is empty<br>
	 * -5 : file cannot read<br>
	 * 0 : normal
	 */
	public static int checkFilePathCanRead(String path) {
		// The default -4 covers a path that does not exist.
		int check = -4;
		if (path == null) {
			check = -2;
		} else {
			File f = new File(path);
			if (f.exists()) {
				if (!f.isFile()) {
					check = -3;
				} else if (f.length() == 0) {
					check = -4;
				} else {
					if (!f.canRead()) {
						check = -5;
					} else {
						check = 0;
					}
				}
			}
		}
		return check;
	}

	/**
	 * Unlike the read check, creates a missing file and accepts an empty one. Returns -2 for null,
	 * -3 for a non-file, -4 if creation returns false or throws, -5 if not writable and 0
	 * otherwise.
	 */
	public static int checkFilePathCanWrite(String path) {
		int check = -4;
		if (path == null) {
			check = -2;
		} else {
			File f = new File(path);
			if (f.exists()) {
				if (!f.isFile()) {
					return -3;
				}
			} else {
				try {
					if (!f.createNewFile()) {
						return check;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return check;
				}
			}
			if (!f.canWrite()) {
				check = -5;
			} else {
				check = 0;
			}
		}
		return check;
	}
	
	/**
	 * Only regular files are deleted; a null, missing or directory path returns false.
	 */
	public static boolean deleteFile(String path) {
		boolean isDelete = false;
		if(path != null) {
			File f = new File(path);
			if(f.exists()) {
				if(f.isFile()) {
					isDelete = f.delete();
				}
			}
		}
		return isDelete;
	}
	
	public static String getBeaconDataDirDefaultPath() {
		return SDPATH;
	}
	
	/**
	 * For example, with SDPATH ".../BluetoothLocationData/" and filename "a", the result is
	 * ".../BluetoothLocationData/a".
	 */
	public static String getBeaconFileDefaultPath(String filename) {
		String path = null;
		if(SDPATH == null || filename == null) {
			path = null;
		} else {
			path = SDPATH + filename;
		}
		return path;
	}
	
	public static String getBeaconIndexFileDefaultPath() {
		String path = null;
		if(SDPATH == null) {
			path = null;
		} else {
			path = SDPATH + "index";
		}
		return path;
	}
	
	public static String getBeaconLengthInfoFileDefaultPath() {
		String path = null;
		if(SDPATH == null) {
			path = null;
		} else {
			path = SDPATH + "length";
		}
		return path;
	}
	
	public static String getBeaconVersionFileDefaultPath() {
		String path = null;
		if(SDPATH == null) {
			path = null;
		} else {
			path = SDPATH + "version";
		}
		return path;
	}
	
	/**
	 * Both wifi path getters return null whatever the state.
	 */
	public static String getWifiDataFilePath() {
		String path = null;  
		return path;
	}
	
	public static String getWifiIndexFilePath() {
		String path = null;  
		return path;
	}
	
	public static String getCheckVersionParms() {
		String parms = "?Action=check"	
				+ "&DataType=beacon"
				+ "&FileName=version"
				+ "&System=andriod";
		return parms;
	}
	
	public static String getCheckWifiVersionParms() {
		String parms = "?Action=check"	
				+ "&DataType=wifi"
				+ "&FileName=version"
				+ "&System=andriod";
		return parms;
	}
	
	public static String getDownloadBeaconIndexParms() {
		String parms = "?Action=download"
				+ "&DataType=beacon"
				+ "&FileName=index"
				+ "&System=andriod";
		return parms;
	}
	

	/**
	 * The file name is inserted as given; a null name yields a null query string, and the other
	 * builders that take a name do the same.
	 */
	public static String getDownloadBeaconFileParms(String filename) {
		String parms = null;
		if(filename != null) {
		 parms = "?Action=download"
					+ "&DataType=beacon"
					+ "&FileName=" + filename
					+ "&System=andriod";
		}
		return parms;
	}
	
	public static String getDownloadWifiIndexParms() {
		String parms = "?Action=download"
				+ "&DataType=wifi"
				+ "&FileName=index"
				+ "&System=andriod";
		return parms;
	}
	
	public static String getDownloadWifiFileParms(String filename) {
		String parms = null;
		if(filename != null) {
		 parms = "?Action=download"
					+ "&DataType=wifi"
					+ "&FileName=" + filename
					+ "&System=andriod";
		}
		return parms;
	}
	
	

	public static String getJoinBeaconFileParms(String filename) {
		String parms = null;
		if(filename != null) {
		 parms = "?Action=join"
					+ "&DataType=beacon"
					+ "&FileName=" + filename
					+ "&System=andriod";
		}
		return parms;
	}
	
	public static String getJoinWifiFileParms(String filename) {
		String parms = null;
		if(filename != null) {
		 parms = "?Action=join"
					+ "&DataType=wifi"
					+ "&FileName=" + filename
					+ "&System=andriod";
		}
		return parms;
	}
	
	

	public static String getUploadBeaconFileParms(String filename) {
		String parms = null;
		if(filename != null) {
		 parms = "?Action=upload"
					+ "&DataType=beacon"
					+ "&FileName=" + filename
					+ "&System=andriod";
		}
		return parms;
	}
	
	public static String getUploadWifiFileParms(String filename) {
		String parms = null;
		if(filename != null) {
		 parms = "?Action=upload"
					+ "&DataType=wifi"
					+ "&FileName=" + filename
					+ "&System=andriod";
		}
		return parms;
	}
	
	public static String getDefaultUrl() {
		return LOCALURL;
	}
	
	public static void setDefaultUrl(String url) {
		LOCALURL = url;
	}

	/**
	 * Uses the first external files directory that the platform returns and places
	 * BluetoothLocationData under it. A null Context leaves SDPATH unchanged.
	 */
	public static void setContext(Context con) {
		if(con != null) {
			File[] absolutePath = ContextCompat.getExternalFilesDirs(con, null);
			File path = new File(absolutePath[0].getPath() + "/BluetoothLocationData");
			if(!path.exists()) {
				if(!path.mkdirs()) {
					SDPATH = null;
					return;					
				}
			} else {
				// A non-directory at that path is deleted so a directory can be made there; if
				// mkdirs fails, SDPATH is reset to null.
				if(!path.isDirectory()) {
					path.delete();
					if(!path.mkdirs()) {
						SDPATH = null;
						return;
					}
				}
			}
			SDPATH = path.toString() + "/";
		}
	}
	
}
