package com.zalmevex.mapbox.routing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.graphhopper.storage.GraphHopperStorage;
import com.graphhopper.util.Helper;
import com.graphhopper.util.Instruction;
import com.graphhopper.util.InstructionList;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.RouteCallBack;
import com.zalmevex.mapbox.utils.MapKeyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerTest {
    //楼层1: 1-2-3；楼层2: 4-5 与 1-2 重合，不连通
    private static final String ROUTE_DATA = "{routePolyline2dVerticesPgrs:["
            + "{id:1,geom:{type:'Point',coordinates:[114.0025,33.0090]}},{id:2,geom:{type:'Point',coordinates:[114.0030,33.0090]}},"
            + "{id:3,geom:{type:'Point',coordinates:[114.0030,33.0095]}},{id:4,geom:{type:'Point',coordinates:[114.0025,33.0090]}},"
            + "{id:5,geom:{type:'Point',coordinates:[114.0030,33.0090]}}],"
            + "routePolyline2ds:[{source:1,target:2,name:'floor1_a'},{source:2,target:3,name:'floor1_b'},{source:4,target:5,name:'floor2_a'}]}";

    @Test
    public void routesOfflineOnTheStoredGraphOfTheStartFloor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NavigationInfo info = new Gson().fromJson(ROUTE_DATA, NavigationInfo.class);
        GraphHopperStorage graph = GraphHopperHelper.createGraph(context, info, "9", "foot", true);
        GraphHopperHelper.createTree(context, graph, "9", true).close();
        graph.close();

        //路网服务不可达：用已存的路网图
        MapRequest.setContext(context);
        MapKeyUtils.setKey("key");
        RouteManager manager = new RouteManager("http://127.0.0.1:1/lqmap/", RouteManager.OFFLINE_CALCULATION, "9");
        manager.setContext(context);
        manager.setGson(new Gson());
        manager.setHandler(new Handler(Looper.getMainLooper()));
        InstructionList[] route = new InstructionList[1];
        manager.navigation(new RouteLatLon(33.0090, 114.0025, 1), new RouteLatLon(33.0095, 114.0030, 1), "foot", new RouteCallBack() {
            @Override
            public void onRouteSuccess(InstructionList instructions) {
                route[0] = instructions;
            }

            @Override
            public void onRouteError(RouteException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        for (int i = 0; i < 500 && route[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        double distance = 0;
        for (Instruction instruction : route[0]) distance += instruction.getDistance();
        assertEquals(Helper.DIST_EARTH.calcDist(33.0090, 114.0025, 33.0090, 114.0030)
                + Helper.DIST_EARTH.calcDist(33.0090, 114.0030, 33.0095, 114.0030), distance, 0.1);
        assertEquals("floor1_a", route[0].get(0).getName());
    }
}
