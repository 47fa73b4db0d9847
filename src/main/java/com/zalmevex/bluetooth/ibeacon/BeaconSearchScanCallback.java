/*
 * Receives Lollipop-and-later scan callbacks for a BeaconSearch. Single results are parsed into
 * beacons and posted to the search's worker handler. Failures are passed straight to the search's
 * listeners with the platform's error code, which getErrorString turns into text.
 */
package com.zalmevex.bluetooth.ibeacon;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.List;

class BeaconSearchScanCallback extends ScanCallback
{
    final BeaconSearch search;

    BeaconSearchScanCallback(BeaconSearch search){ this.search = search ; }

    /**
     * 批量扫描结果回调
     * @param results   扫描到的信标
     */
    @Override
    public void onBatchScanResults(List<ScanResult> results)
    {
        // Batch results are not turned into beacons; only onScanResult adds devices.
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int failNum)
    {
        /**
         * 扫描失败
         * 反馈错误id给接口
         */
        search.noticeListenersError(failNum);
    }

    /**
     * 发现一个ibeacon就会回调
     *
     * @param result    不同的蓝牙信号，包含设备信息
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result)
    {
        BluetoothDevice device = result.getDevice();
        ScanRecord scanRecode = result.getScanRecord();

        // Results without a device or a scan record are skipped, since parsing needs both.
        if (device == null || scanRecode == null)
        {
            return;
        }

        iBeaconClass.iBeacon beacon = iBeaconClass.fromScanData(device, result.getRssi(), scanRecode.getBytes()) ;

        // Records for which parsing returns null are dropped, as is any beacon arriving after the
        // worker handler is gone.
        if(beacon != null && search.mThreadHandler != null)
        {
            search.mThreadHandler.sendMessage(search.mThreadHandler.obtainMessage(BeaconSearch.MSG_ADD_DEVICE, beacon));
        }
    }
}
