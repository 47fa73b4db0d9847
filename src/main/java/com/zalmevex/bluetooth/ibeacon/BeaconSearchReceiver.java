/*
 * Follows Bluetooth adapter state broadcasts for a BeaconSearch. Only the change to STATE_ON
 * matters: if the search still wants to scan (isOpenScaning, set by startBeaconSearch and cleared
 * by stopBeaconSearch), a restart message is posted to its main handler with a one-second delay.
 * Every other state is ignored.
 */
package com.zalmevex.bluetooth.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 判断蓝牙打开状态广播接收
 */
class BeaconSearchReceiver extends BroadcastReceiver
{
    final BeaconSearch search;

    BeaconSearchReceiver(BeaconSearch search){
        this.search = search ;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        switch (action)
        {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
            {
                // A missing extra yields 0, which matches no case and is ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);  //EXTRA_STATE:固定写法

                switch (blueState)
                {
                    case BluetoothAdapter.STATE_ON:
                    {
                        // 蓝牙开启 STATE_ON
                        /**
                         * 如果需要主动开启搜索，则延时发送重启消息，不直接执行
                         */
                        if (search.isOpenScaning)
                        {
                            search.mMainHandler.sendEmptyMessageDelayed(BeaconSearch.MSG_RESTART_AFTER_BLETOOTH_OFF_TO_ON, 1000);   //确保蓝牙已经开启
                        }
                    }
                }
            }
        }
    }
}
