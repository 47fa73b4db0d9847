/*
 * Receives scan results from the pre-Lollipop BluetoothAdapter scan API, which BeaconSearch uses
 * on KitKat. Each advertisement is parsed by iBeaconClass.fromScanData, and a non-null beacon is
 * posted to the search's worker handler as MSG_ADD_DEVICE; nothing is posted once that handler is
 * gone.
 */
package com.zalmevex.bluetooth.ibeacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

class BeaconSearchLeScanCallback implements BluetoothAdapter.LeScanCallback
{
    final BeaconSearch search;

    BeaconSearchLeScanCallback(BeaconSearch search){
        this.search = search ;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanData)
    {
        iBeaconClass.iBeacon beacon = iBeaconClass.fromScanData(device, rssi, scanData) ;

        if(beacon != null && search.mThreadHandler != null)
        {
            search.mThreadHandler.sendMessage(search.mThreadHandler.obtainMessage(BeaconSearch.MSG_ADD_DEVICE, beacon));
        }
    }
}
