package com.zalmevex.huanghuailibrary.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zalmevex.mixlocation.MixLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;

/** The older location service. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void startsOnADeviceWithoutBluetooth() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        Robolectric.buildService(LocationService.class).create();
        MixLocation.getInstance().stopMixLocation();
    }
}
