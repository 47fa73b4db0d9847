package com.zalmevex.bluetooth.ibeacon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LocationFileManagerClosure extends Handler
{

    // arg1: 1 = upload, 2 = download, otherwise a version check result
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
        case -5:
            if(msg.arg1 == 1)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == 2)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case -4:
            if(msg.arg1 == 1)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == 2)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case -2:
            if(msg.arg1 == 1)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == 2)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case -1:
            if(msg.arg1 == 1)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == 2)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case 0:
            if(msg.arg1 == 1)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == 2)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult((String[])msg.obj, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        default:
            break;
        }
    }

    final LocationFileManager manager;

    LocationFileManagerClosure(LocationFileManager manager, Looper looper)
    {
        super(looper);
        this.manager = manager;
    }
}
