/*
 * Runs one download through the manager's realDownloadFile with its main-thread handler, and turns
 * an IOException into a MSG_NETWORK_FAIL message with code -7 so the download listener still
 * receives a result.
 */
package com.zalmevex.wifilocation;

import java.io.IOException;

class DownloadFileRunnable implements Runnable {

	final String urls;
	final String parms;
	final String filepath;
	final WifiFileManager wifiFileManager;
	DownloadFileRunnable(WifiFileManager wifiFileManager,String urls, String parms, String filepath) {
		super();
		this.wifiFileManager = wifiFileManager;
		this.urls = urls;
		this.parms = parms;
		this.filepath = filepath;
	}

	@Override
	public void run() {
		try {
			wifiFileManager.realDownloadFile(wifiFileManager.mMainThreadHandler,urls,parms,filepath);
		} catch (IOException e) {
			e.printStackTrace();
			// The message names the file by its last path segment, e.g. "/data/maps/b.dat" gives
			// "b.dat". A null path sends no failure message at all.
			if(this.filepath!=null){
				String[] files = this.filepath.split("/");
				wifiFileManager.mMainThreadHandler.sendMessage(wifiFileManager.mMainThreadHandler.obtainMessage(WifiFileManager.MSG_NETWORK_FAIL, WifiFileManager.MSG_OF_DOWNLOAD, -7, files[files.length-1]));
			}
		}
	}

}
