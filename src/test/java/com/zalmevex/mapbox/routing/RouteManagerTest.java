package com.zalmevex.mapbox.routing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.graphhopper.storage.GraphHopperStorage;
import com.graphhopper.util.Helper;
import com.graphhopper.util.Instruction;
import com.graphhopper.util.InstructionList;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.sun.net.httpserver.HttpServer;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.MapDownLoadCallBack;
import com.zalmevex.mapbox.listener.RouteCallBack;
import com.zalmevex.mapbox.utils.MapKeyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerTest {
    //楼层1: 1-2-3；楼层2: 4-5 与 1-2 重合，不连通
    private static final String ROUTE_DATA = "{routePolyline2dVerticesPgrs:["
            + "{id:1,geom:{type:'Point',coordinates:[114.0025,33.0090]}},{id:2,geom:{type:'Point',coordinates:[114.0030,33.0090]}},"
            + "{id:3,geom:{type:'Point',coordinates:[114.0030,33.0095]}},{id:4,geom:{type:'Point',coordinates:[114.0025,33.0090]}},"
            + "{id:5,geom:{type:'Point',coordinates:[114.0030,33.0090]}}],"
            + "routePolyline2ds:[{source:1,target:2,name:'floor1_a'},{source:2,target:3,name:'floor1_b'},{source:4,target:5,name:'floor2_a'}]}";

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void routesOfflineOnTheStoredGraphOfTheStartFloor() throws Exception {
        //路网服务不可达：用已存的路网图
        InstructionList route = navigate(offlineManager(ROUTE_DATA, "9", null),
                new RouteLatLon(33.0090, 114.0025, 1), new RouteLatLon(33.0095, 114.0030, 1));

        double distance = 0;
        for (Instruction instruction : route) distance += instruction.getDistance();
        assertEquals(Helper.DIST_EARTH.calcDist(33.0090, 114.0025, 33.0090, 114.0030)
                + Helper.DIST_EARTH.calcDist(33.0090, 114.0030, 33.0095, 114.0030), distance, 0.1);
        assertEquals("floor1_a", route.get(0).getName());
    }

    //楼层1: 1-2-3-4-5-6，中间三段不是楼层路段，其中 3-4 两端都不连楼层路段；2、3、4、5 各有一条岔路
    private static final String CORRIDOR_DATA = "{routePolyline2dVerticesPgrs:["
            + "{id:1,geom:{type:'Point',coordinates:[114.0020,33.0090]}},{id:2,geom:{type:'Point',coordinates:[114.0022,33.0090]}},"
            + "{id:3,geom:{type:'Point',coordinates:[114.0022,33.0092]}},{id:4,geom:{type:'Point',coordinates:[114.0024,33.0092]}},"
            + "{id:5,geom:{type:'Point',coordinates:[114.0024,33.0094]}},{id:6,geom:{type:'Point',coordinates:[114.0026,33.0094]}},"
            + "{id:7,geom:{type:'Point',coordinates:[114.0022,33.0088]}},{id:8,geom:{type:'Point',coordinates:[114.0020,33.0092]}},"
            + "{id:9,geom:{type:'Point',coordinates:[114.0024,33.0090]}},{id:10,geom:{type:'Point',coordinates:[114.0022,33.0094]}}],"
            + "routePolyline2ds:[{source:1,target:2,name:'floor1_a'},{source:2,target:3,name:'连廊'},{source:3,target:4,name:'过道'},"
            + "{source:4,target:5,name:'门厅'},{source:5,target:6,name:'floor1_b'},{source:2,target:7,name:'floor1_c'},"
            + "{source:3,target:8,name:'房间'},{source:4,target:9,name:'房间'},{source:5,target:10,name:'floor1_d'}]}";
    //楼层1: 1-2 和岔路 2-5，楼梯 2-3，楼层2: 3-4 和岔路 3-6
    private static final String STAIRS_DATA = "{routePolyline2dVerticesPgrs:["
            + "{id:1,geom:{type:'Point',coordinates:[114.0025,33.0090]}},{id:2,geom:{type:'Point',coordinates:[114.0030,33.0090]}},"
            + "{id:3,geom:{type:'Point',coordinates:[114.0030,33.0092]}},{id:4,geom:{type:'Point',coordinates:[114.0035,33.0092]}},"
            + "{id:5,geom:{type:'Point',coordinates:[114.0030,33.0088]}},{id:6,geom:{type:'Point',coordinates:[114.0030,33.0094]}}],"
            + "routePolyline2ds:[{source:1,target:2,name:'floor1_a'},{source:2,target:3,name:'楼梯'},{source:3,target:4,name:'floor2_a'},"
            + "{source:2,target:5,name:'floor1_b'},{source:3,target:6,name:'floor2_b'}]}";

    @Test
    public void drawsARouteThroughACorridorWithNoFloorOnItsFloor() throws Exception {
        MapboxMap map = map();
        RouteManager manager = offlineManager(CORRIDOR_DATA, "11", map);
        manager.setFloorIndex(1);
        InstructionList route = navigate(manager, new RouteLatLon(33.0090, 114.0020, 1), new RouteLatLon(33.0094, 114.0026, 1));
        assertEquals("过道", route.get(2).getName());
        waitFor(() -> map.getMarkers().size() == 2);
        assertNotNull(map.getLayer("NavigationLayer"));
    }

    @Test
    public void floorChangeLeavesOnlyTheMarkerOfTheNewFloor() throws Exception {
        MapboxMap map = map();
        RouteManager manager = offlineManager(STAIRS_DATA, "12", map);
        manager.setFloorIndex(1);
        navigate(manager, new RouteLatLon(33.0090, 114.0025, 1), new RouteLatLon(33.0092, 114.0035, 2));
        waitFor(() -> map.getMarkers().size() == 1);
        assertNear(new LatLng(33.0090, 114.0025), map.getMarkers().get(0).getPosition());

        //切到终点所在的楼层2
        manager.onFloorChange(2, 1);
        manager.setFloorIndex(2);
        waitFor(() -> map.getMarkers().stream().anyMatch(marker -> marker.getPosition().getLongitude() > 114.0034));
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertNear(new LatLng(33.0092, 114.0035), markers.get(0).getPosition());
    }

    @Test
    public void onlineRouteIsHandedToTheCaller() throws Exception {
        String url = serve("{status:'true',routing:[{pointList:[[114.0025,33.0090],[114.0030,33.0090]],distance:46.6,sign:0,time:33000,name:'floor1_a'},"
                + "{pointList:[[114.0030,33.0090]],distance:0,sign:4,time:0,name:'floor1_a'}]}");
        RouteManager manager = manager(url, RouteManager.ONLINE_CALCULATION, "13");
        InstructionList route = navigate(manager, new RouteLatLon(33.0090, 114.0025, 1), new RouteLatLon(33.0090, 114.0030, 1));
        assertEquals(1, route.size());
        assertEquals("floor1_a", route.get(0).getName());
        assertEquals(46.6, route.get(0).getDistance(), 1e-9);
    }

    @Test
    public void routeDataDownloadReportsAnEmptyAnswer() throws Exception {
        RouteManager manager = manager(serve(""), RouteManager.OFFLINE_CALCULATION, "14");
        String[] error = new String[1];
        manager.downloadRouteData(new MapDownLoadCallBack() {
            @Override
            public void onMapLoadSuccess() {
                error[0] = "success";
            }

            @Override
            public void onMapDownLoadProgress(double percent) {
            }

            @Override
            public void onMapLoadError(String message, String reason) {
                error[0] = message;
            }
        });
        waitFor(() -> error[0] != null);
        assertEquals("ROUTE_DATA_DOWNLOAD_ERROR", error[0]);
    }

    private static RouteManager manager(String url, int type, String mapId) {
        Context context = RuntimeEnvironment.getApplication();
        MapRequest.setContext(context);
        MapKeyUtils.setKey("key");
        RouteManager manager = new RouteManager(url, type, mapId);
        manager.setContext(context);
        manager.setGson(new Gson());
        manager.setHandler(new Handler(Looper.getMainLooper()));
        return manager;
    }

    /** 已存的路网图，路网服务不可达 */
    private static RouteManager offlineManager(String routeData, String mapId, MapboxMap map) {
        Context context = RuntimeEnvironment.getApplication();
        GraphHopperStorage graph = GraphHopperHelper.createGraph(context, new Gson().fromJson(routeData, NavigationInfo.class), mapId, "foot", true);
        GraphHopperHelper.createTree(context, graph, mapId, true).close();
        graph.close();
        RouteManager manager = manager("http://127.0.0.1:1/lqmap/", RouteManager.OFFLINE_CALCULATION, mapId);
        manager.attach(map);
        return manager;
    }

    private static InstructionList navigate(RouteManager manager, RouteLatLon start, RouteLatLon end) throws InterruptedException {
        InstructionList[] route = new InstructionList[1];
        manager.navigation(start, end, "foot", new RouteCallBack() {
            @Override
            public void onRouteSuccess(InstructionList instructions) {
                route[0] = instructions;
            }

            @Override
            public void onRouteError(RouteException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(() -> route[0] != null);
        assertNotNull(route[0]);
        return route[0];
    }

    private static MapboxMap map() throws InterruptedException {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        MapboxMap[] map = new MapboxMap[1];
        view.getMapAsync(mapboxMap -> map[0] = mapboxMap);
        view.setStyleUrl("none");
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** 每个请求都答 body */
    private String serve(String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-6);
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-6);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
