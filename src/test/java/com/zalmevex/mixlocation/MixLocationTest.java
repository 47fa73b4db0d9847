package com.zalmevex.mixlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixLocationTest {
    private final MixLocation mix = MixLocation.getInstance();
    private final List<String> reports = new ArrayList<>();
    private final MixLocation.MixLocationCallback listener = new MixLocation.MixLocationCallback() {
        @Override
        public void onGetMixLocationResult(MixLocation.MixLocationResult result, MixLocation.LocationWay way) {
            reports.add(way + " " + result.latitude);
        }

        @Override
        public void onGetMixLocationMapKey(String key, MixLocation.LocationWay way) {
        }

        @Override
        public void onGetMixLocationError(ArrayList<Integer> errors) {
            reports.add("errors " + errors);
        }
    };

    @Before
    public void listen() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        mix.addListener(listener);
    }

    @After
    public void stop() {
        mix.stopMixLocation();
        mix.removeListener(listener);
    }

    private MixLocation.MixLocationResult result(double latitude) {
        MixLocation.MixLocationResult result = mix.new MixLocationResult();
        result.latitude = latitude;
        return result;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Reports come each second, once however often it was started, and end with the stop. */
    @Test
    public void reportsEndWithTheStop() {
        mix.startMixLocation();
        mix.startMixLocation();
        mix.chooseResultNotice(MixLocation.LocationWay.Baidu, result(33.0086));
        idle(1000);
        assertEquals("[Baidu 33.0086]", reports.toString());

        mix.stopMixLocation();
        idle(5000);
        assertEquals("[Baidu 33.0086]", reports.toString());
    }

    /** Started with its ways given, it reports too: here that WiFi, the one way, failed (no index file). */
    @Test
    public void theWaysGivenReportTheirFailure() throws InterruptedException {
        mix.startMixLocation(new MixLocation.LocationWay[]{MixLocation.LocationWay.Wifi});
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals("errors [0, -10, 0]", reports.get(0));
    }

    /** A WiFi result is taken, and leaves the other ways as they were: unused, or waiting for their first. */
    @Test
    public void aWifiResultLeavesTheOtherWaysAsTheyWere() {
        mix.startMixLocation(new MixLocation.LocationWay[]{MixLocation.LocationWay.Wifi});
        MixLocation.MixLocationResult wifi = result(33.0086);
        mix.chooseResultNotice(MixLocation.LocationWay.Wifi, wifi);
        assertEquals(MixLocation.LocationState.Unuse, mix.getBeaconLocationState());
        assertSame(wifi, mix.getLatestLocaitonResult());

        mix.startMixLocation();
        mix.chooseResultNotice(MixLocation.LocationWay.Wifi, result(33.0087));
        assertEquals(MixLocation.LocationState.Waiting, mix.getBeaconLocationState());
        assertEquals(MixLocation.LocationState.Waiting, mix.getBaiduLocationState());
    }
}
