package com.zalmevex.bluetooth.ibeacon;

import static org.junit.Assert.assertEquals;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationFileManagerTest {

    /** A version check's message with code -4: arg2 above -10 for all files, else for one (arg2 - 10). */
    @Test
    public void versionChecksOfCodeMinus4GoToTheirOwnCallbacks() {
        List<String> results = new ArrayList<>();
        LocationFileManager.BeaconFileCallback listener = new LocationFileManager.BeaconFileCallback() {
            @Override
            public void onCheckLocalAllVersionResult(String[] missFile, int state) {
                results.add("all " + Arrays.toString(missFile) + " " + state);
            }

            @Override
            public void onCheckLocalFileVersionResult(String filePath, int isInvalid) {
                results.add("file " + filePath + " " + isInvalid);
            }

            @Override
            public void onGetDownloadFileResult(String fullPath, int errorCode) {
            }

            @Override
            public void onGetUploadFileResult(String filePath, int errorCode) {
            }
        };
        LocationFileManager manager = LocationFileManager.getIntance();
        manager.addListener(listener);
        Handler handler = manager.mMainThreadHandler;
        handler.handleMessage(handler.obtainMessage(-4, 3, -4));
        handler.handleMessage(handler.obtainMessage(-4, 3, -14, "group"));
        manager.removeListener(listener);
        assertEquals("[all null -4, file group -4]", results.toString());
    }
}
