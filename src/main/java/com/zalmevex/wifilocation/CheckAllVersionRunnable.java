/*
 * Runs the full version check through the manager's realCheckAllVersion, passing its main-thread
 * handler, and turns an IOException into a MSG_NETWORK_FAIL message so listeners still receive a
 * result.
 */
package com.zalmevex.wifilocation;

import java.io.IOException;

class CheckAllVersionRunnable implements Runnable {
	final String urls;
	final String parms;
	final WifiFileManager wifiFileManager;

	CheckAllVersionRunnable(WifiFileManager wifiFileManager,String urls, String parms) {
		super();
		this.wifiFileManager = wifiFileManager;
		this.urls = urls;
		this.parms = parms;
	}

	@Override
	public void run() {
		try {
			wifiFileManager.realCheckAllVersion(wifiFileManager.mMainThreadHandler,urls,parms);
		} catch (IOException e) {
			e.printStackTrace();
			// Code -7 is above -10, so WifiFileManagerHandler routes this to the all-version
			// result with null data.
			wifiFileManager.mMainThreadHandler.sendMessage(wifiFileManager.mMainThreadHandler.obtainMessage(WifiFileManager.MSG_NETWORK_FAIL, WifiFileManager.MSG_OF_CHECK, -7));
		}
	}

}
