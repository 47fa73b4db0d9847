package com.zalmevex.mapview;

import android.content.Context;
import android.os.Looper;

import com.zalmevex.mapview.views.FloorMapView;
import com.zalmevex.mapview.views.FloorMapView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void opensOnAContextThatIsNoActivity() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(2, new MapView(context).getChildCount());
        new FloorMapView(context);
        new FloorMapView2(context);
    }

    @Test
    public void refreshedPolygonsAndModelsRedrawTheMap() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        int[] redrawn = {0};
        mapView.getLMap().setOnMapMovedListener(view -> redrawn[0]++);

        mapView.getLMap().refreshMapPolygonsAsync(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, redrawn[0]);
        mapView.getLMap().refreshMapModelsAsync(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, redrawn[0]);
    }
}
