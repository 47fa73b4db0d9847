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
		case -5:
		case -2:
		case -1:
			if(msg.arg1==1){
				wifiFileManager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg1==2){
				wifiFileManager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg2>-10){
				wifiFileManager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
			}else{
				wifiFileManager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2+10);
			}
			break;
		case -4:
			if(msg.arg1==1){
				wifiFileManager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg1==2){
				wifiFileManager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg2>-10){
				wifiFileManager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
			}else{
				wifiFileManager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2+10);
			}
			break;
		case 0:
			if(msg.arg1==1){
				wifiFileManager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg1==2){
				wifiFileManager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
			}else if(msg.arg2>-10){
				wifiFileManager.noticeListenerCheckLocalAllVersionResult((String[])msg.obj, msg.arg2);
			}else{
				wifiFileManager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2+10);
			}
			break;
		default:
			break;
		}
    }  
}
