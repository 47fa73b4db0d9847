package com.zalmevex.wifilocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup.MatchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WifiRealRefreshTest {

    private static ScanResult seen(String bssid, long microsAgo) {
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        result.level = -50;
        result.timestamp = SystemClock.elapsedRealtime() * 1000 - microsAgo;
        return result;
    }

    /** Scan results carry the time since boot they were last seen at: only those of the last second count. */
    @Test
    public void keepsTheWifisSeenInTheLastSecond() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Arrays.asList(seen("00:11:22:33:44:55", 200_000),
                seen("00:11:22:33:44:66", 30_000_000)));
        WifiRealRefresh.setWifiManager(wifiManager);
        List<Integer> prints = new CopyOnWriteArrayList<>();
        WifiRealRefresh.WifiRefreshListener listener = new WifiRealRefresh.WifiRefreshListener() {
            @Override
            public Object asyncGetWifiPrint(long[] wifis) {
                prints.add(wifis.length);
                return null;
            }

            @Override
            public void onErrorRecieved(int msgLevel) {
            }

            @Override
            public void onLocationRecieved(LLocation lLocation) {
            }

            @Override
            public void onObjectReturned(Object o) {
            }

            @Override
            public MatchResult asyncLocationWifiPrint(long[] wifis) {
                return null;
            }
        };
        WifiRealRefresh.addListener(listener);
        for (int i = 0; i < 200 && !WifiRealRefresh.wifiRefreshListeners.contains(listener); i++) {
            Thread.sleep(10);
        }
        Field lastPrint = WifiRealRefresh.class.getDeclaredField("lastWifiPrint");
        lastPrint.setAccessible(true);
        lastPrint.set(null, null);

        WifiRealRefresh.wifiRefreshFunction();
        WifiRealRefresh.removeListener(listener);
        assertEquals("[1]", prints.toString());
    }

    /** A system with no scan list yet gives null: that is no wifi, not the end of the refresh. */
    @Test
    public void noScanListIsNoWifi() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(null);
        WifiRealRefresh.setWifiManager(wifiManager);
        WifiRealRefresh.wifiRefreshFunction();
    }
}
