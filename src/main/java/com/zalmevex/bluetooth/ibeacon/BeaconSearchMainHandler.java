package com.zalmevex.bluetooth.ibeacon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class BeaconSearchMainHandler extends Handler
{
    final BeaconSearch search;

    BeaconSearchMainHandler(BeaconSearch search , Looper looper){
        super(looper);
        this.search = search ;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 102:
                /**
                 * 周期重启搜索
                 */
                search.reStartSearchForSomeDevices();
                break;

            case 103 :
                ArrayList<iBeaconClass.iBeacon> list = (ArrayList<iBeaconClass.iBeacon>) msg.obj;

                search.noticeListenersResult(list);

                break;

            case 104 :
                /**
                 * 关闭蓝牙安全重启,先停止当前搜索,再打开新的搜索
                 */
                search.isScaning = false;
                search.stopBeaconSearch();
                search.startBeaconSearch();
                break;

            /**
             * 开启搜索过程中的异常码回调
             */
            case 201 :
                search.noticeListenersError(-1);
                break;
            case 202 :
                search.noticeListenersError(-2);
                break;
            case 203 :
                search.noticeListenersError(-3);
                break;
            case 204:
                search.noticeListenersError(-4);
                break;
            case 205:
                search.noticeListenersError(-5);
                break;
        }
    }
}
