package com.zalmevex.huanghuailibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.RectF;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.ShadowMapController;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.utils.StringUtil;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.views.FloorMapView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A floor's units as the map engine hands them over: its markers, shown once each on a map zoomed in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadMapDataUtilTest.ZoomedInMap.class)
public class LoadMapDataUtilTest {

    /** The engine's map, zoomed in past the scale at which the markers show. */
    @Implements(MapController.class)
    public static class ZoomedInMap extends ShadowMapController {
        @Implementation
        protected float getScale(int controllerPtr) {
            return 30;
        }
    }

    private final LoadMapDataUtil util = new LoadMapDataUtil(
            (LoadMapDataUtil.LoadMapDataListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{LoadMapDataUtil.LoadMapDataListener.class}, (proxy, method, args) -> null),
            new FloorMapView2(Robolectric.buildActivity(Activity.class).setup().get()), null, true);

    @Test
    public void firstFloorShowsEachMarkerOnce() {
        ArrayList<MapMarker> floorMarkers = new ArrayList<>(List.of(new MapMarker(new float[2], null, new RectF())));
        List<Object> none = new ArrayList<>();
        util.refreshFristMap(new ArrayList<>(List.of(none, none, floorMarkers, util.new InitInfos(), none, none, none, none)));
        assertEquals(floorMarkers, util.getMarkers());
    }

    /**
     * A marker whose kept image is cut short (a download that broke off) keeps its place, with the unknown image;
     * the broken file goes, so the next load fetches the image again.
     */
    @Test
    public void markerWithAnUndecodableImageIsKept() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File kept = new File(StringUtil.getImageURLLocalFile(RuntimeEnvironment.getApplication(), URLUtil.rootURL + "icons/desk.png"));
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        MapData floor = new MapData();
        floor.mapBound = new double[]{114.0, 33.0, 114.01, 33.01};
        floor.mapRegion = floor.mapBound;
        MapData.SingleData point = floor.new SingleData();
        byte[] image = "icons/desk.png".getBytes(StandardCharsets.UTF_8);
        point.other = ByteBuffer.allocate(8 + image.length).order(ByteOrder.nativeOrder());
        point.other.putInt(3).putInt(image.length).put(image).position(0);
        point.pointData = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder()).putDouble(0, 114.0028).putDouble(8, 33.0084);
        floor.pointDatas.add(point);
        MapDataUtil20.DataInfo info = new MapDataUtil20.DataInfo();
        info.dataKeys = "ALL,1004,100410";
        util.asyncRecvData(new ArrayList<>(List.of(info)), new ArrayList<>(List.of(floor)));
        assertEquals(1, ((List<?>) ((List<?>) util.getFloorUnits().get(info.dataKeys)).get(2)).size());
        assertFalse(kept.exists());
    }
}
