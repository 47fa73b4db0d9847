package com.zalmevex.bluetooth.ibeacon;

import java.io.IOException;

class LocationFileManagerClosure2
    implements Runnable
{

    public void run()
    {
        try
        {
            manager.uploadFile(manager.mMainThreadHandler, url, parms, filepath);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            manager.mMainThreadHandler.sendMessage(manager.mMainThreadHandler.obtainMessage(-5, 1, -7, filepath));
        }
    }

    final LocationFileManager manager;
    final String url;
    final String parms;
    final String filepath;

    LocationFileManagerClosure2(LocationFileManager manager, String s, String s1, String s2)
    {
        this.manager = manager;
        url = s;
        parms = s1;
        filepath = s2;
    }
}
