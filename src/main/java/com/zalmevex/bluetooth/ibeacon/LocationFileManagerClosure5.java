package com.zalmevex.bluetooth.ibeacon;

import java.io.IOException;

class LocationFileManagerClosure5
    implements Runnable
{

    public void run()
    {
        try
        {
            manager.checkFileVersion(manager.mMainThreadHandler, url, parms, fileName);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            manager.mMainThreadHandler.sendMessage(manager.mMainThreadHandler.obtainMessage(-5, 3, -17));
        }
    }

    final LocationFileManager manager;
    final String url;
    final String parms;
    final String fileName;

    LocationFileManagerClosure5(LocationFileManager manager, String s, String s1, String s2)
    {
        this.manager = manager;
        url = s;
        parms = s1;
        fileName = s2;
    }
}
