package com.zalmevex.enclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zalmevex.mapview.views.FloorMapView2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.LibraryServer;

/** Route searches against the stand-in's route files; the native reader (a no-op here) reads none, so none is found. */
@RunWith(RobolectricTestRunner.class)
public class CarParkGuidRoadUtilTest {
    private static final String FLOOR = "ALL,1004,100412";
    private final List<Boolean> ends = new ArrayList<>();
    private Activity activity;
    private FrameLayout root;
    private CarParkGuidRoadUtil guid;

    @Before
    public void open() {
        LibraryServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        FloorMapView2 map = new FloorMapView2(activity);
        guid = new CarParkGuidRoadUtil(activity, new CarParkGuidRoadUtil.SearchRoadListener() {
            @Override
            public void onSearchRoadEnd(boolean sucess) {
                ends.add(sucess);
            }

            @Override
            public void onGuidEndSelected() {
            }
        }, root, map, map.getFloorItemManager());
    }

    @AfterClass
    public static void stopServer() {
        LibraryServer.stop();
    }

    private void waitForEnds(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && ends.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, ends.size());
    }

    @Test
    public void failedSearchGivesTheMapBack() throws InterruptedException {
        guid.startSearchRoad(FLOOR, new double[] {114.0, 33.0}, FLOOR, new double[] {114.001, 33.0});
        waitForEnds(1);
        assertEquals(0, root.getChildCount());

        guid.startSearchRoad(FLOOR, new double[] {114.0, 33.0}, FLOOR, new double[] {114.001, 33.0});
        waitForEnds(2);
        assertEquals("[false, false]", ends.toString());
    }

    @Test
    public void readiedRouteIsSearched() throws InterruptedException {
        guid.readlyGuid(FLOOR, new double[] {114.0, 33.0}, FLOOR, new double[] {114.001, 33.0});
        guid.startSearchRoad();
        waitForEnds(1);
        assertTrue(new File(activity.getExternalFilesDir("guidRoad"), "ALL,1004/links").isFile());
    }
}
