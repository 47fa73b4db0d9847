package com.zalmevex.bluetooth.ibeacon;

import java.io.IOException;

class LocationFileManagerClosure4
    implements Runnable
{

    public void run()
    {
        try
        {
            manager.checkAllVersion(manager.mMainThreadHandler, url, parms);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            manager.mMainThreadHandler.sendMessage(manager.mMainThreadHandler.obtainMessage(-5, 3, -7));
        }
    }

    final LocationFileManager manager;
    final String url;
    final String parms;

    LocationFileManagerClosure4(LocationFileManager manager, String s, String s1)
    {
        this.manager = manager;
        url = s;
        parms = s1;
    }
}
