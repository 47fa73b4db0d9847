/*
 * Handles BeaconSearch messages on its worker thread. New beacons are added to the search's list,
 * and refresh requests hand a snapshot to the main handler and reschedule themselves. The timeout
 * check forwards an error only if the search has not yet delivered any result or error. Additions
 * and refreshes both run here, one at a time.
 */
package com.zalmevex.bluetooth.ibeacon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BeaconSearchThreadHandler extends Handler
{
    final BeaconSearch search;

    BeaconSearchThreadHandler(BeaconSearch search , Looper looper){
        super(looper);
        this.search = search ;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case BeaconSearch.MSG_ADD_DEVICE :
                /**
                 * 扫描到的beacon存入列表
                 */
                iBeaconClass.iBeacon temp = (iBeaconClass.iBeacon) msg.obj;
                search.addDevice(temp);
                break;
            case BeaconSearch.MSG_REFRESH_LIST :
                /**
                 * 返回列表,防止后续刷新影响
                 */
                search.refreshDevice();

                break;
            case BeaconSearch.MSG_ERROR_OUT_TIME :
                /**
                 * 对本次搜索进行超时结束
                 * 判断当前是否进入过主线程回调,
                 * 没有回调进入,则发送错误主线程信息
                 */
                if(!search.isHadReturned && search.mMainHandler != null)
                {
                    // The main handler then reports -5 to the listeners; the scan itself keeps
                    // running.
                    search.mMainHandler.sendEmptyMessage(BeaconSearch.MSG_ERROR_OUT_TIME);
                }

                break;

        }
    }
}
