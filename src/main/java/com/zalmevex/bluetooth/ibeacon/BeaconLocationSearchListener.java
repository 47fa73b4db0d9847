/*
 * Passes scan results and scan errors from BeaconSearch on to the BeaconLocation. Result lists are
 * posted to location.mHandler as MSG_LOCATION_DEAL only while locating is on and the index
 * download is no longer pending; otherwise they are dropped. Errors are forwarded only while
 * locating.
 */
package com.zalmevex.bluetooth.ibeacon;

import java.util.ArrayList;

/**
 * Beacon搜索监听器:
 * *  搜索结果返回时交给定位处理,搜索出错时通知定位监听器
 */

class BeaconLocationSearchListener implements BeaconSearch.BeaconSearchCallback
{
    final BeaconLocation location;

    BeaconLocationSearchListener(BeaconLocation location){
        this.location = location ;
    }

    @Override
    public void onGetBeaconSeaarchResult(ArrayList<iBeaconClass.iBeacon> list)
    {
        if(location.isLocating && !location.isWaitingDownloadIndex)
        {
            /**
             * 给{@link BeaconLocation#mHandler}发送msg=100
             */
            location.mHandler.sendMessage(location.mHandler.obtainMessage(BeaconLocation.MSG_LOCATION_DEAL, list));
        }
    }

    @Override
    public void onGetBeaconSearchError(int state, String error)
    {
        if(location.isLocating)
        {
            location.noticeListenerError(state);
        }
    }
}
