package com.zalmevex.bluetooth.ibeacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class iBeaconClassTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void scanRecordGivesMajorMinorRssiOrNullWhenNoIBeacon() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:BE:84:00:00:01");
        byte[] record = bytes(0x02, 0x01, 0x06,                        // flags
                0x1A, 0xFF, 0x4C, 0x00, 0x02, 0x15,                    // manufacturer data, iBeacon prefix
                0xFD, 0xA5, 0x06, 0x93, 0xA4, 0xE2, 0x4F, 0xB1, 0xAF, 0xCF, 0xC6, 0xEB, 0x07, 0x64, 0x78, 0x25,
                0x27, 0x11,                                            // major 10001
                0x00, 0x2A,                                            // minor 42
                0xC5,                                                  // tx power
                0x00, 0x00);

        iBeaconClass.iBeacon beacon = iBeaconClass.fromScanData(device, -67, record);
        assertEquals(10001, beacon.major);
        assertEquals(42, beacon.minor);
        assertEquals(-67, beacon.rssi);
        assertEquals("C4:BE:84:00:00:01", beacon.bluetoothAddress);
        assertArrayEquals(new int[]{10001, 42, -67}, beacon.getIntData());

        byte[] eddystone = bytes(0x02, 0x01, 0x06, 0x03, 0x03, 0xAA, 0xFE,
                0x0C, 0x16, 0xAA, 0xFE, 0x10, 0xEB, 0x02, 0x67, 0x6F, 0x6F, 0x2E, 0x67, 0x6C);
        assertNull(iBeaconClass.fromScanData(device, -67, eddystone));
    }
}
