package com.zalmevex.zutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.utils.URLUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class MapViewGuidUtilTest {
    private final StringBuilder ends = new StringBuilder();
    private MapViewGuidUtil guid;

    @Before
    public void open() {
        LibraryServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        guid = new MapViewGuidUtil(activity, new MapViewGuidUtil.MapViewGuidListener() {
            @Override
            public void onGuidEnd(MapLine guidRoadLine) {
                ends.append("end ");
            }

            @Override
            public void onGuidError() {
                ends.append("error ");
            }
        }, new MapView(activity), "ALL,1004,100412");
    }

    @AfterClass
    public static void stopServer() {
        LibraryServer.stop();
    }

    @Test
    public void learnsTheServersRouteVersion() throws Exception {
        long version;
        try (InputStream in = new URL(URLUtil.getNavigationRoadVersionURL("1004")).openStream()) {
            version = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("version");
        }
        for (int i = 0; i < 500 && guid.netGuidRoadVersion != version; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(version, guid.netGuidRoadVersion);
    }

    @Test
    public void noRouteIsAnError() {
        guid.new SeachRoad().onPostExecute(new ArrayList<MapGuidRoadGroup.Road>());
        assertEquals("error ", ends.toString());
    }
}
