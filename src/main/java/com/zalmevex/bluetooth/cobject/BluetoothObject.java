/*
 * Loads the CiBeacon native library when this class initializes, so subclass native methods can
 * link.
 */
package com.zalmevex.bluetooth.cobject;

/**
 * liCiBeacon.so所在的基类
 *
 */
public class BluetoothObject {
	static{
        System.loadLibrary("CiBeacon");
    }
}
