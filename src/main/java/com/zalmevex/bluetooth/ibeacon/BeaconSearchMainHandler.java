/*
 * Handles BeaconSearch messages on the Looper of the thread that built the search. It runs the
 * periodic scan restart, hands refreshed beacon lists to the listeners, and restarts the whole
 * search after Bluetooth comes back on. It also turns each error message into a listener error
 * carrying the matching code from -1 to -5.
 */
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
            case BeaconSearch.MSG_RESTART_SEARCH_ON_MAIN:
                /**
                 * 周期重启搜索
                 */
                search.reStartSearchForSomeDevices();
                break;

            case BeaconSearch.MSG_RETURN_LIST_ON_MAIN :
                // The list is the snapshot made by refreshDevice, not the list addDevice keeps
                // filling.
                ArrayList<iBeaconClass.iBeacon> list = (ArrayList<iBeaconClass.iBeacon>) msg.obj;

                search.noticeListenersResult(list);

                break;

            case BeaconSearch.MSG_RESTART_AFTER_BLETOOTH_OFF_TO_ON :
                /**
                 * 关闭蓝牙安全重启,先停止当前搜索,再打开新的搜索
                 */
                search.isScaning = false;
                // Stopping first clears every pending timer and flag. The new start then reruns
                // all checks, arms fresh refresh and timeout timers, and sets isOpenScaning again
                // only if the initial checks pass.
                search.stopBeaconSearch();
                search.startBeaconSearch();
                break;

            /**
             * 开启搜索过程中的异常码回调
             */
            case BeaconSearch.MSG_ERROR_NOT_INITLIZE :
                search.noticeListenersError(-1);
                break;
            case BeaconSearch.MSG_ERROR_SYSTEM_LOW :
                search.noticeListenersError(-2);
                break;
            case BeaconSearch.MSG_ERROR_NOT_SUPPORT :
                search.noticeListenersError(-3);
                break;
            case BeaconSearch.MSG_ERROR_BLUETOOTH_CLOSED:
                search.noticeListenersError(-4);
                break;
            // Reached only after the worker handler's timeout check found no return yet.
            case BeaconSearch.MSG_ERROR_OUT_TIME:
                search.noticeListenersError(-5);
                break;
        }
    }
}
