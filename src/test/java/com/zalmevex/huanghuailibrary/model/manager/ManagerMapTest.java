package com.zalmevex.huanghuailibrary.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.services.commons.geojson.Feature;
import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.manager.fragment.MapFragment;
import com.zalmevex.mapbox.floor.MapFloorInfoBean;
import com.zalmevex.mapbox.view.VectorMapView;
import com.zalmevex.mapbox.view.ZoomView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 13: the manager's room map. Nothing in the app starts ManagerHomeActivity, so it is started as its own screen. */
public class ManagerMapTest extends AppTest {

    private static List<String> seats(MapboxMap map) {
        List<String> ids = new ArrayList<>();
        for (Feature seat : ((GeoJsonSource) map.getSource("indoor")).querySourceFeatures(map.getLayer("floor_seat").getFilter())) {
            ids.add(seat.getStringProperty("seat_id"));
        }
        return ids;
    }

    @Test
    public void twoTabsShowMap1053WithItsFloors() {
        ManagerHomeActivity home = device.start(ManagerHomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("萃雅自习室", tabs.getTabAt(0).getText());
        assertEquals("静轩自习室", tabs.getTabAt(1).getText());

        List<VectorMapView> maps = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertTrue(fragment instanceof MapFragment);
            maps.add(fragment.getView().findViewById(R.id.vectorMap));
        }
        assertEquals(2, maps.size());
        for (VectorMapView view : maps) {
            device.waitFor("map 1053 and its first floor", () -> view.getMapboxMap() != null
                    && view.getFloorView().getVisibility() == View.VISIBLE && !seats(view.getMapboxMap()).isEmpty());
            MapboxMap map = view.getMapboxMap();
            assertTrue(map.getStyleUrl(), map.getStyleUrl().startsWith("http://127.0.0.1:18080/lqmap/stylejson/1053/"));
            assertEquals(new LatLng(33.0087, 114.00285), map.getCameraPosition().target);
            assertEquals(19, map.getCameraPosition().zoom, 0.01);
            assertEquals("[JX001, JX002, JX003, JX004, JX005, JX006]", seats(map).toString());
            assertEquals(1, ((GeoJsonSource) map.getSource("indoor")).querySourceFeatures(Filter.eq("room_name", "静轩")).size());
        }

        // the manager picks the second floor in the floor list
        ListView floors = maps.get(0).getFloorView().findViewById(com.zalmevex.mapbox.R.id.floor_list);
        assertEquals("2F", ((MapFloorInfoBean) floors.getAdapter().getItem(1)).getName());
        floors.performItemClick(null, 1, 1);
        MapboxMap map = maps.get(0).getMapboxMap();
        device.waitFor("the second floor", () -> seats(map).contains("CY001"));
        assertEquals("[CY001, CY002, CY003, CY004, CY005, CY006]", seats(map).toString());

        // a callback asked for once the map is shown is called at once
        MapboxMap[] ready = new MapboxMap[1];
        maps.get(0).getMapAsync(mapboxMap -> ready[0] = mapboxMap);
        assertSame(map, ready[0]);

        // the phone turns: the zoom buttons stay and zoom, the floor list keeps its floors
        VectorMapView view = maps.get(0);
        view.layout(0, 0, view.getHeight(), view.getWidth());
        ZoomView zoom = view.getZoomView();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
        assertEquals(20, map.getCameraPosition().zoom, 0.01);
        floors = view.getFloorView().findViewById(com.zalmevex.mapbox.R.id.floor_list);
        assertEquals("2F", ((MapFloorInfoBean) floors.getAdapter().getItem(1)).getName());
    }
}
