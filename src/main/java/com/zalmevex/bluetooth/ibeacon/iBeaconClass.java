package com.zalmevex.bluetooth.ibeacon;

import android.bluetooth.BluetoothDevice;

/**
 * iBeacon广播解析
 */
public class iBeaconClass {

    public static class iBeacon {
        public int major;
        public int minor;
        public int rssi;
        public String bluetoothAddress;

        /**
         * 供原生库构造LiBeaconData: {主编号, 次编号, 信号强度}
         */
        public int[] getIntData() {
            return new int[]{major, minor, rssi};
        }
    }

    /**
     * 从BLE广播数据中解析iBeacon, 不是iBeacon广播时返回null
     * 广播由若干AD结构组成: 长度(1) + 类型(1) + 数据;
     * iBeacon为厂商数据(类型0xFF): 厂商ID(2) + 0x02 0x15 + UUID(16) + major(2) + minor(2) + 发射功率(1)
     */
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        int i = 0;
        while (scanData != null && i < scanData.length && scanData[i] != 0) {
            int length = scanData[i] & 0xff;
            if (length >= 26 && i + length < scanData.length && (scanData[i + 1] & 0xff) == 0xff
                    && scanData[i + 4] == 0x02 && scanData[i + 5] == 0x15) {
                iBeacon beacon = new iBeacon();
                beacon.major = ((scanData[i + 22] & 0xff) << 8) | (scanData[i + 23] & 0xff);
                beacon.minor = ((scanData[i + 24] & 0xff) << 8) | (scanData[i + 25] & 0xff);
                beacon.rssi = rssi;
                beacon.bluetoothAddress = device.getAddress();
                return beacon;
            }
            i += length + 1;
        }
        return null;
    }
}
