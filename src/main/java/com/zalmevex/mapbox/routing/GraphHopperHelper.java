package com.zalmevex.mapbox.routing;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.graphhopper.routing.util.CarFlagEncoder;
import com.graphhopper.routing.util.EncodingManager;
import com.graphhopper.routing.util.FlagEncoder;
import com.graphhopper.routing.util.FootFlagEncoder;
import com.graphhopper.storage.GraphExtension;
import com.graphhopper.storage.GraphHopperStorage;
import com.graphhopper.storage.NodeAccess;
import com.graphhopper.storage.RAMDirectory;
import com.graphhopper.storage.index.LocationIndex;
import com.graphhopper.storage.index.LocationIndexTree;
import com.graphhopper.util.Helper;
import com.graphhopper.util.PointList;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 由路网数据建立 GraphHopper 路网图和空间索引，按地图存在应用目录下，供离线导航使用
 */
class GraphHopperHelper {
    static FlagEncoder footEncoder = new FootFlagEncoder();
    static FlagEncoder carEncoder = new CarFlagEncoder();
    private static final EncodingManager encodingManager = new EncodingManager(footEncoder, carEncoder);
    private static final String NAME_TO_FLOOR = "name_to_floor.json";

    /**
     * isNew 为 false 时读取已存的路网图；没有已存的路网图又没有路网数据时返回 null
     */
    static GraphHopperStorage createGraph(Context context, NavigationInfo info, String mapId, String routeType, boolean isNew) {
        File dir = getDir(context, mapId);
        GraphHopperStorage graph = new GraphHopperStorage(new RAMDirectory(dir.getPath(), true),
                encodingManager, false, new GraphExtension.NoOpExtension());
        if (!isNew && graph.loadExisting()) return graph;
        if (info == null) return null;
        graph.create(1000);
        NodeAccess nodeAccess = graph.getNodeAccess();
        for (RouteNode node : info.getRoutePolyline2dVerticesPgrs()) {
            nodeAccess.setNode(node.getId(), node.getLat(), node.getLon());
        }
        //节点所在楼层(取相连的楼层路段名)
        Map<Integer, String> nodeFloor = new HashMap<>();
        for (RouteEdge edge : info.getRoutePolyline2ds()) {
            PointList points = new PointList();
            points.add(nodeAccess, edge.getSource());
            points.add(edge.getPointList());
            points.add(nodeAccess, edge.getTarget());
            boolean single = edge.getRoadAttribute() != null && edge.getRoadAttribute().isSingle();
            graph.edge(edge.getSource(), edge.getTarget())
                    .setDistance(points.calcDistance(Helper.DIST_EARTH))
                    .setFlags(footEncoder.setProperties(5, true, true) | carEncoder.setProperties(20, true, !single))
                    .setName(edge.getName())
                    .setWayGeometry(edge.getPointList());
            if (isFloorName(edge.getName())) {
                nodeFloor.put(edge.getSource(), edge.getName());
                nodeFloor.put(edge.getTarget(), edge.getName());
            }
        }
        //楼梯、电梯等名称不含楼层的路段，记下相连路段的楼层
        Map<String, String> nameToFloor = new HashMap<>();
        for (RouteEdge edge : info.getRoutePolyline2ds()) {
            if (isFloorName(edge.getName())) continue;
            String floor = nodeFloor.get(edge.getSource());
            nameToFloor.put(edge.getName(), floor != null ? floor : nodeFloor.get(edge.getTarget()));
        }
        graph.flush();
        try (Writer writer = new FileWriter(new File(dir, NAME_TO_FLOOR))) {
            new Gson().toJson(nameToFloor, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return graph;
    }

    static LocationIndex createTree(Context context, GraphHopperStorage graph, String mapId, boolean isNew) {
        LocationIndexTree index = new LocationIndexTree(graph, new RAMDirectory(getDir(context, mapId).getPath(), true));
        if (isNew || !index.loadExisting()) {
            index.prepareIndex();
            index.flush();
        }
        return index;
    }

    /**
     * 路段名 -> 楼层路段名(第6位为楼层号)
     */
    static Map<String, String> readNameToFloorData(Context context, String mapId) {
        try (Reader reader = new FileReader(new File(getDir(context, mapId), NAME_TO_FLOOR))) {
            Map<String, String> map = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            if (map != null) return map;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    private static boolean isFloorName(String name) {
        try {
            Integer.parseInt(name.substring(5, 6));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static File getDir(Context context, String mapId) {
        return new File(context.getFilesDir(), "route/" + mapId);
    }
}
