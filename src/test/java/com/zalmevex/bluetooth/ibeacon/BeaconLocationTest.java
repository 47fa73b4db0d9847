package com.zalmevex.bluetooth.ibeacon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconLocationTest {

    /** Whether the calls, on a thread of their own, come back within two seconds. */
    private static boolean comeBack(Runnable calls) throws InterruptedException {
        Thread thread = new Thread(calls);
        thread.setDaemon(true);
        thread.start();
        thread.join(2000);
        return !thread.isAlive();
    }

    @Test
    public void callsAfterTheThreadsAreEndedComeBack() throws Exception {
        BeaconSearch search = new BeaconSearch();
        search.killBeaconSearchThread();
        assertTrue(comeBack(() -> {
            search.stopBeaconSearch();
            search.startBeaconSearch();
        }));

        // a location of its own, not the app's one
        Constructor<BeaconLocation> constructor = BeaconLocation.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        BeaconLocation location = constructor.newInstance();
        BeaconLocation.BeaconLocationCallback listener = new BeaconLocation.BeaconLocationCallback() {
            @Override
            public void onGetBeaconLocationResult(BeaconLocation.BeaconLocationResult result, List<iBeaconClass.iBeacon> scanResult) {
            }

            @Override
            public void onGetBeaconLocationError(int error) {
            }

            @Override
            public void onGetBeaconLocationMapKey(String mapGroupkey) {
            }
        };
        location.killBeaconLocationThread();
        assertTrue(comeBack(() -> {
            location.addListener(listener);
            location.startRealLocation();
            location.stopLocation();
            location.removeListener(listener);
        }));
    }
}
