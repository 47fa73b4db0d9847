/*
 * Receives result messages on the thread of the given Looper and forwards each one to the matching
 * WifiFileManager listener notification. The three failure codes and MSG_FILEPATH_NOT_USE share
 * one routing by arg1 and arg2. MSG_NETWORK_SUCCESS differs only in passing obj as a String[] for
 * the all-version check instead of null.
 */
package com.zalmevex.wifilocation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WifiFileManagerHandler extends Handler{  
    
   final  WifiFileManager wifiFileManager;
    WifiFileManagerHandler(WifiFileManager wifiFileManager,Looper looper) {  
        super(looper);  
        this.wifiFileManager=wifiFileManager;
    }  
    @Override  
    public void  handleMessage(Message msg) {  
        super.handleMessage(msg);  
        //arg1: 1 上传, 2 下载, 其他为版本检查; arg2 <= -10 时为单个文件版本检查(结果码 +10)
        switch (msg.what) {
		case WifiFileManager.MSG_NETWORK_FAIL:
		case WifiFileManager.MSG_PARMS_NULL:
		case WifiFileManager.MSG_URL_NULL:
			// For upload and download, obj must be a String or null, because it is cast directly.
			if(msg.arg1==WifiFileManager.MSG_OF_UPLOAD){
				wifiFileManager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg1==WifiFileManager.MSG_OF_DOWNLOAD){
				wifiFileManager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg2>-10){
				wifiFileManager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
			}else{
				// Single-file checks carry their code shifted down by 10, so an arg2 of -12 is
				// reported as -2.
				wifiFileManager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2+10);
			}
			break;
		case WifiFileManager.MSG_FILEPATH_NOT_USE:
			if(msg.arg1==WifiFileManager.MSG_OF_UPLOAD){
				wifiFileManager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg1==WifiFileManager.MSG_OF_DOWNLOAD){
				wifiFileManager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg2>-10){
				wifiFileManager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
			}else{
				wifiFileManager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2+10);
			}
			break;
		case WifiFileManager.MSG_NETWORK_SUCCESS:
			if(msg.arg1==WifiFileManager.MSG_OF_UPLOAD){
				wifiFileManager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg1==WifiFileManager.MSG_OF_DOWNLOAD){
				wifiFileManager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg2>-10){
				// Only a successful all-version check delivers data. The failure cases above pass
				// null instead.
				wifiFileManager.noticeListenerCheckLocalAllVersionResult((String[])msg.obj, msg.arg2);
			}else{
				wifiFileManager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2+10);
			}
			break;
		default:
			// Messages with any other what value are dropped without notice.
			break;
		}
    }  
}
