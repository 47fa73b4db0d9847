package com.zalmevex.mapbox.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.AttributeSet;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.OverLayerLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RasterMapViewTest {
    //地图服务不可达：样式读不到，地图仍就绪，遮罩层报错
    private static final String API_URL = "http://127.0.0.1:1/lqmap/";
    private RasterMapView view;

    /** 地图就绪后开始定位：WiFi 扫描有结果(空)，测试结束时停止定位 */
    @Before
    public void noWifiAround() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
    }

    @After
    public void destroyMap() {
        view.onDestroy();
    }

    @Test
    public void callbackAskedForOnceTheMapIsReadyIsCalled() throws Exception {
        view = new RasterMapView(RuntimeEnvironment.getApplication(), (AttributeSet) null);
        view.loadMap(API_URL, "9");
        waitFor(view::isInitialLoad);
        MapboxMap[] ready = new MapboxMap[1];
        view.getMapAsync(map -> ready[0] = map);
        assertSame(view.getMapboxMap(), ready[0]);
    }

    @Test
    public void loadListenerSetBeforeTheMapIsNamedHearsItsOverLayer() throws Exception {
        view = new RasterMapView(RuntimeEnvironment.getApplication(), (AttributeSet) null);
        String[] load = new String[1];
        view.setOverLayerLoadListener(listener(load));
        view.loadMap(API_URL, "9");
        waitFor(() -> load[0] != null);
        assertEquals("error", load[0]);
    }

    @Test
    public void mapMadeInCodeAsTheAppsFirstMapLoadsItsOverLayer() throws Exception {
        MapRequest.setContext(null);
        view = new RasterMapView(RuntimeEnvironment.getApplication(), API_URL, "9");
        String[] load = new String[1];
        view.setOverLayerLoadListener(listener(load));
        waitFor(() -> load[0] != null);
        assertTrue(view.isInitialLoad());
        assertEquals("error", load[0]);
    }

    private static OverLayerLoadListener listener(String[] load) {
        return new OverLayerLoadListener() {
            @Override
            public void loadOverLayerSuccess() {
                load[0] = "success";
            }

            @Override
            public void loadOverLayerError(Exception e) {
                load[0] = "error";
            }
        };
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
