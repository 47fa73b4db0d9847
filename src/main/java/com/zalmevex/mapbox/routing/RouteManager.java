/*
 * Plans routes between two points that each carry a floor number, and draws the result on a Mapbox
 * map one floor at a time. navigation either asks a server for ready-made instructions (online) or
 * builds a local GraphHopper graph from downloaded route data and searches it with A* (offline).
 * Both paths end in pathToPolyLine, which groups the instruction points by floor into
 * routePositionMap and posts drawing of the shown floor's lines and markers through the handler.
 * Parsing and searching run on new threads, and results reach callbacks and the map through the
 * handler. routePositionMap is guarded by the instance lock, so onFloorChange can redraw another
 * floor from it.
 */
package com.zalmevex.mapbox.routing;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.graphhopper.routing.AStar;
import com.graphhopper.routing.Path;
import com.graphhopper.routing.util.TraversalMode;
import com.graphhopper.routing.weighting.AbstractWeighting;
import com.graphhopper.routing.weighting.FastestWeighting;
import com.graphhopper.routing.weighting.ShortestWeighting;
import com.graphhopper.storage.GraphHopperStorage;
import com.graphhopper.storage.index.LocationIndex;
import com.graphhopper.storage.index.QueryResult;
import com.graphhopper.util.EdgeIteratorState;
import com.graphhopper.util.Instruction;
import com.graphhopper.util.InstructionAnnotation;
import com.graphhopper.util.InstructionList;
import com.graphhopper.util.PointList;
import com.graphhopper.util.Translation;
import com.graphhopper.util.TranslationMap;
import com.zalmevex.mapbox.AbstractManager;
import com.zalmevex.mapbox.R;
import com.zalmevex.mapbox.bean.MapConfigBean;
import com.zalmevex.mapbox.bean.ServerConfigure;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.FloorChangeListener;
import com.zalmevex.mapbox.listener.MapDownLoadCallBack;
import com.zalmevex.mapbox.listener.RouteCallBack;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;
import com.mapbox.services.commons.geojson.LineString;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteManager extends AbstractManager implements FloorChangeListener {
  //离线导航
  public static int OFFLINE_CALCULATION = 2;
  //在线导航
  public static int ONLINE_CALCULATION = 1;
  /**
   * Decides the branch in both navigation methods: ONLINE_CALCULATION (1) goes to the server and
   * any other value to the local graph; offline is the default.
   */
  private int type = OFFLINE_CALCULATION;
  /**
   * Stays null unless init got a non-empty URL, and onLineNavigation throws while it is null.
   */
  private ServerConfigure mServerConfigure;
  private String lineImage = "location3";
  /**
   * Created in HopperNavigation with node-based traversal and shortest weighting when nothing has
   * set it before the first offline search.
   */
  private RouteConfigure routeConfigure;
  /**
   * Floor now shown: pathToPolyLine draws only the runs stored under this value, and isStart and
   * isEnd compare against it to decide which markers to add.
   */
  private int floorIndex;
  private final String endIcon = "结束点";
  private final String startIcon = "起始点";
  @ColorInt
  private int lineBackGroundColor = Color.parseColor("#3d93fd");
  /**
   * Full width of the background line; the patterned line on top is drawn 2 narrower, so 7 gives a
   * 7-wide colored band with a 5-wide pattern inside it.
   */
  private float lineWidth = 7;
  /**
   * Fixed layer and source ids let clearNavigationLine find and remove what addNavigationFeature
   * added before it is added again.
   */
  private final String LayerName = "NavigationLayer";
  private final String LayerBgName = "NavigationBgLayer";
  private final String SourceName = "NavigationSource";
  /**
   * Route points per floor, keyed by the floor as text; each list entry is one continuous run of
   * points on that floor. Rebuilt by pathToPolyLine and read by onFloorChange, both under the
   * instance lock.
   */
  private Map<String, ArrayList<LinkedList<Position>>> routePositionMap = new LinkedHashMap<>();
  /**
   * Set by pathToPolyLine from the first and a late instruction; isStart and isEnd compare these
   * with floorIndex.
   */
  private int startFloor;
  private int endFloor;
  /**
   * Kept after drawing so clearNavigationLine can remove the matching map markers by position.
   */
  private MarkerOptions endMarker = null;
  private MarkerOptions startMarker = null;


  public RouteManager() {
  }

  public RouteManager(String API_URL, int type, String mapId) {
    init(API_URL, type, mapId);
  }

  public RouteManager(String API_URL, String mapId) {
    init(API_URL, OFFLINE_CALCULATION, mapId);
  }

  public void init(String API_URL, int type, String mapId) {
    // A type of -1 keeps the current mode instead of overwriting it.
    if (type != -1) {
      this.type = type;
    }
    this.mapId = mapId;
    //离线地图初始导航配置
    if (!TextUtils.isEmpty(API_URL)) {
      // Reached only for a non-empty URL; otherwise mServerConfigure stays null and
      // onLineNavigation throws.
      mServerConfigure = new ServerConfigure();
      mServerConfigure.setUrl(API_URL);
      this.setAPI_URL(API_URL);
    }

  }

  @Override
  public void attach(MapboxMap mapboxMap) {
    this.mapboxMap = mapboxMap;

  }

  /**
   * Wraps the map coordinates with their floor levels, then dispatches the same way as the
   * RouteLatLon overload.
   */
  public void navigation(LatLng start, int startLevel, LatLng end, int endLevel, String routeType, RouteCallBack routeCallBack) {
    RouteLatLon startLatLon = new RouteLatLon(start.getLatitude(), start.getLongitude(), startLevel);
    RouteLatLon endLatLon = new RouteLatLon(end.getLatitude(), end.getLongitude(), endLevel);
    if (this.type == ONLINE_CALCULATION) {
      //在线
      onLineNavigation(startLatLon, endLatLon, routeType, routeCallBack);
    } else {
      //本地
      offLineNavigation(startLatLon, endLatLon, routeType, routeCallBack);
    }


  }

  public void navigation(RouteLatLon start, RouteLatLon end, String routeType, RouteCallBack routeCallBack) {

    if (this.type == ONLINE_CALCULATION) {
      //在线
      onLineNavigation(start, end, routeType, routeCallBack);
    } else {
      //本地
      offLineNavigation(start, end, routeType, routeCallBack);
    }
  }

  /**
   * 离线导航
   */
  public void offLineNavigation(RouteLatLon startLocation, RouteLatLon endLocation, String routeType, RouteCallBack routeCallBack) {
    // Fetches the route graph data for this map; the outcome decides what HopperNavigation builds
    // its graph from.
    MapRequest.getInstance().getNavigationGraph(getAPI_URL(), getMapId(), new MapRequest.Callback() {
      @Override
      public void onError(Exception e, int code) {
        // On a failed request the search still runs, with null route data and isNew false,
        // directly inside this callback rather than on a new thread; if no graph can be built,
        // HopperNavigation reports error 3.
        HopperNavigation(startLocation, endLocation, routeCallBack, null, routeType, false);
      }

      @Override
      public void onSuccess(String json, boolean isNew) {

        // Parsing and graph search run on a new thread; each result or error is posted back
        // through the handler.
        Runnable runnable = () -> {
          NavigationInfo navigationInfo;
          try {
            JsonObject object = getGson().fromJson(json,JsonObject.class);
            String status = object.get("status").getAsString();
            // The status field is compared as the string "true"; otherwise the response's errorMsg
            // is reported with code 1, and any parse failure, such as a missing field, with code
            // 2.
            if (status.equals("true")) {
              navigationInfo = getGson().fromJson(object.get("routeData"),NavigationInfo.class);
            } else {
              getHandler().post(() -> routeCallBack.onRouteError(new RouteException(object.get("errorMsg").getAsString(), 1)));
              return;
            }
          } catch (Exception e) {
            getHandler().post(() -> routeCallBack.onRouteError(new RouteException(e.getMessage(), 2)));
            return;
          }
          // Reached only with parsed route data; isNew is passed on to the graph and index
          // builders.
          HopperNavigation(startLocation, endLocation, routeCallBack, navigationInfo, routeType, isNew);
        };
        new Thread(runnable).start();
      }
    });
  }

  /**
   * {@link RouteManager#navigation(RouteLatLon, RouteLatLon, String, RouteCallBack)}
   */
  private void HopperNavigation(RouteLatLon startLocation, RouteLatLon endLocation, RouteCallBack routeCallBack, NavigationInfo navigationInfo, String routeType, boolean isNew) {
    if (routeConfigure == null) {
      routeConfigure = new RouteConfigure.Builder().tMode(TraversalMode.NODE_BASED).weighting(RouteConfigure.SHORTEST).
              build();
    }
    // A null storage is reported as error 3 and ends the search before any index is built.
    GraphHopperStorage storage = GraphHopperHelper.createGraph(context, navigationInfo, getMapId(), routeType, isNew);
    if (storage == null) {
      handler.post(() -> routeCallBack.onRouteError(new RouteException("PLEASE DOWNLOAD DATA FIRST", 3)));
      return;
    }
    LocationIndex index = GraphHopperHelper.createTree(context, storage, getMapId(), isNew);


    // Snaps each endpoint to the nearest graph position, passing a FloorEdgeFilter built from that
    // point's floor and the map id.
    QueryResult startQr = index.findClosest(startLocation.getLat(), startLocation.getLon(),
            new FloorEdgeFilter(startLocation.getFloor(), mapId, context));
    QueryResult endQr = index.findClosest(endLocation.getLat(), endLocation.getLon(),
            new FloorEdgeFilter(endLocation.getFloor(), mapId, context));
    AbstractWeighting w;
    // Only the exact string "foot" selects the foot encoder; any other routeType uses the car
    // encoder. The configured weighting then picks the fastest or shortest cost.
    if (routeType.equals("foot")) {
      if (routeConfigure.getWeighting() == RouteConfigure.Fastest) {
        w = new FastestWeighting(GraphHopperHelper.footEncoder);
      } else {
        w = new ShortestWeighting(GraphHopperHelper.footEncoder);
      }
    } else {
      if (routeConfigure.getWeighting() == RouteConfigure.Fastest) {
        w = new FastestWeighting(GraphHopperHelper.carEncoder);
      } else {
        w = new ShortestWeighting(GraphHopperHelper.carEncoder);
      }
    }
    AStar graphHopperAStar = new AStar(storage, w, routeConfigure.gettMode());

    // A closest node of -1 means findClosest matched nothing for that point; error 4 is posted and
    // no path is computed.
    if (startQr.getClosestNode() == -1 || endQr.getClosestNode() == -1) {
      handler.post(() -> {
        if (routeCallBack != null) {
          routeCallBack.onRouteError(new RouteException("NOT CLOSEST NODE", 4));
        }
      });
      return;
    }
    // 计算参考的路径
    Path path = graphHopperAStar.calcPath(startQr.getClosestNode(), endQr.getClosestNode());
    //处理导航指令
    Translation tr = new TranslationMap().doImport().getWithFallBack(Locale.SIMPLIFIED_CHINESE);
    // Instruction texts come from the simplified Chinese translation, with GraphHopper's fallback
    // when it is missing.
    InstructionList instructions = path.calcInstructions(tr);

    // Success is posted only for a non-empty instruction list; for an empty one no success
    // arrives, and pathToPolyLine then reports NO_DATA.
    handler.post(() -> {
      if (routeCallBack != null && instructions.size() != 0) {
        routeCallBack.onRouteSuccess(instructions);
      }
    });
    // Drawing uses a second calcInstructions of the same path, computed on this worker thread.
    pathToPolyLine(path.calcInstructions(tr), routeCallBack);
    // Storage and index are closed after every search, so each call builds them again through
    // GraphHopperHelper.
    storage.close();
    index.close();

  }

  /**
   * Builds one instruction per path edge by pairing edge i with instruction i. It takes the edge's
   * own geometry and keeps the sign, name, annotation, distance and time of instruction i.
   */
  private InstructionList createInstructionList(Path path) {
    Translation tr = new TranslationMap().doImport().getWithFallBack(Locale.SIMPLIFIED_CHINESE);
    InstructionList instructions = path.calcInstructions(tr);
    List<EdgeIteratorState> edges = path.calcEdges();
    InstructionList instructionList = new InstructionList(tr);
    for (int i = 0; i < edges.size(); i++) {
      Instruction instruction = instructions.get(i);
      EdgeIteratorState edge = edges.get(i);
      Instruction edgeInstruction = new Instruction(instruction.getSign(), instruction.getName(), instruction.getAnnotation(), edge.fetchWayGeometry(3));
      edgeInstruction.setDistance(instruction.getDistance());
      edgeInstruction.setTime(instruction.getTime());
      instructionList.add(edgeInstruction);
    }
    return instructionList;
  }

  //下载路网数据
  public void downloadRouteData(MapDownLoadCallBack mapDownLoadCallBack) {
    // Fetches the same graph data as offline routing, but only builds and closes the foot graph
    // and location index; success is reported once both were created.
    MapRequest.getInstance().getNavigationGraph(getAPI_URL(), getMapId(), new MapRequest.Callback() {
      @Override
      public void onError(Exception e, int code) {
        if (mapDownLoadCallBack!=null){
          mapDownLoadCallBack.onMapLoadError("ROUTE_DATA_DOWNLOAD_ERROR","ROUTE_DATA_DOWNLOAD_ERROR");
        }
      }

      @Override
      public void onSuccess(String json, boolean isNew) {

        Runnable runnable = () -> {
          NavigationInfo navigationInfo;
          try {
            JsonObject object = getGson().fromJson(json,JsonObject.class);
            // Any status other than "true", a parse failure or a null graph all report the same
            // ROUTE_DATA_DOWNLOAD_ERROR code and message.
            String status = object.get("status").getAsString();
            if (status.equals("true")) {
              navigationInfo = getGson().fromJson(object.get("routeData"),NavigationInfo.class);
            } else {
              if (mapDownLoadCallBack != null) {
                getHandler().post(() -> mapDownLoadCallBack.onMapLoadError("ROUTE_DATA_DOWNLOAD_ERROR","ROUTE_DATA_DOWNLOAD_ERROR"));
              }
              return;
            }
          } catch (Exception e) {
            if (mapDownLoadCallBack != null) {
              getHandler().post(() -> mapDownLoadCallBack.onMapLoadError("ROUTE_DATA_DOWNLOAD_ERROR","ROUTE_DATA_DOWNLOAD_ERROR"));
            }
            return;
          }

          // The graph is built for foot travel with isNew false, while the location index gets the
          // request's isNew flag.
          String routeType = "foot";
          GraphHopperStorage graphHopperStorage = GraphHopperHelper.createGraph(context, navigationInfo, getMapId(), routeType, false);
          if (graphHopperStorage == null) {
            if (mapDownLoadCallBack != null) {
              getHandler().post(() -> mapDownLoadCallBack.onMapLoadError("ROUTE_DATA_DOWNLOAD_ERROR", "ROUTE_DATA_DOWNLOAD_ERROR"));
            }
            return;
          }
          LocationIndex index = GraphHopperHelper.createTree(context, graphHopperStorage, getMapId(), isNew);
          graphHopperStorage.close();
          index.close();
          if (mapDownLoadCallBack != null) {
            getHandler().post(() -> mapDownLoadCallBack.onMapLoadSuccess());
          }
        };
        new Thread(runnable).start();
      }
    });

  }

  /**
   * 在线导航
   *
   * @param startLocation 起始点
   * @param endLocation   终点
   * @param routeType     类型
   */
  public void onLineNavigation(RouteLatLon startLocation, RouteLatLon endLocation, String routeType, RouteCallBack routeCallBack) {
    // Online routing needs the server URL from init; without it this throws at once instead of
    // calling back.
    if (mServerConfigure == null) {
      throw new RuntimeException("请配置服务器url,目前只支持在线导航");
    }
    MapRequest.getInstance().getNavigationPathPoints(mServerConfigure.getUrl(), String.valueOf(mapId), startLocation, endLocation, routeType, new MapRequest.Callback() {
      @Override
      public void onError(Exception e, int code) {
        // This error callback is invoked directly, not posted through the handler, with code 5.
        routeCallBack.onRouteError(new RouteException(e.getMessage(), 5));
      }

      @Override
      public void onSuccess(String json, boolean isNew) {
        JsonToPolyLine(json, routeCallBack);
      }
    });

  }

  /**
   * Removes both line layers before their shared source. It then removes any map marker whose
   * position equals the remembered start or end marker, leaving other markers in place.
   */
  public void clearNavigationLine() {
    if (mapboxMap != null) {
      Source geoJsonSource = mapboxMap.getSource(SourceName);
      Layer lineLayer = mapboxMap.getLayer(LayerName);
      Layer lineLayerBg = mapboxMap.getLayer(LayerBgName);

      if (lineLayer != null) {
        mapboxMap.removeLayer(lineLayer);
      }
      if (lineLayerBg != null) {
        mapboxMap.removeLayer(lineLayerBg);
      }
      if (geoJsonSource != null) {
        mapboxMap.removeSource(geoJsonSource);
      }

    }
    if (startMarker != null || endMarker != null) {
      for (Marker marker : mapboxMap.getMarkers()) {
        if ((startMarker != null && marker.getPosition().equals(startMarker.getPosition()))
                || (endMarker != null && marker.getPosition().equals(endMarker.getPosition()))) {
          mapboxMap.removeMarker(marker);
        }
      }
    }


  }

  /**
   * Parses a server route response on a new thread into an InstructionList and hands it to
   * pathToPolyLine, as the offline path does. A status other than "true" posts code 1, and parse
   * failures post code 6.
   */
  private void JsonToPolyLine(String json, RouteCallBack routeCallBack) {
    Runnable runnable = () -> {
      try {
        JsonObject jsonObject = gson.fromJson(json,JsonObject.class);
        String status = jsonObject.get("status").getAsString();
        if (status.equals("true")) {
          JsonArray array = jsonObject.get("routing").getAsJsonArray();
          Translation tr = new TranslationMap().doImport().getWithFallBack(Locale.SIMPLIFIED_CHINESE);
          InstructionList instructions = new InstructionList(tr);
          // The loop stops before the last element of the routing array, so that element never
          // becomes an instruction.
          for (int i = 0; i < array.size() - 1; i++) {
            JsonElement element = array.get(i);
            JsonArray pointArray = element.getAsJsonObject().get("pointList").getAsJsonArray();
            double distance = element.getAsJsonObject().get("distance").getAsDouble();
            int sign = element.getAsJsonObject().get("sign").getAsInt();
            long time = element.getAsJsonObject().get("time").getAsLong();
            String name = element.getAsJsonObject().get("name").getAsString();
            PointList pointList = new PointList();
            for (int j = 0; j < pointArray.size(); j++) {
              // Each point arrives as [lon, lat] and is added to the PointList as (lat, lon); for
              // example, [116.3, 39.9] becomes lat 39.9, lon 116.3.
              pointList.add(pointArray.get(j).getAsJsonArray().get(1).getAsDouble(), pointArray.get(j).getAsJsonArray().get(0).getAsDouble());
            }
            Instruction instruction = new Instruction(sign, "", InstructionAnnotation.EMPTY, pointList);
            instruction.setTime(time);
            instruction.setDistance(distance);
            instruction.setName(name);
            instructions.add(instruction);
          }
          if (instructions.size() != 0) {
            getHandler().post(() -> routeCallBack.onRouteSuccess(instructions));
          }
          pathToPolyLine(instructions, routeCallBack);
          return;
        } else {
          getHandler().post(() -> routeCallBack.onRouteError(new RouteException("数据错误", 1)));
        }

      } catch (Exception e) {
        e.printStackTrace();
        getHandler().post(() -> routeCallBack.onRouteError(new RouteException(e.getMessage(), 6)));
      }
    };
    new Thread(runnable).start();
  }

  /**
   * True when the route's start floor is the floor now shown, which decides whether the start
   * marker is drawn.
   */
  private boolean isStart() {
    return startFloor == getFloorIndex();
  }

  private boolean isEnd() {
    return endFloor == getFloorIndex();
  }

  /**
   * Replaces any drawn route with a background line and a patterned line fed by one GeoJSON
   * source. It adds the start or end marker when the route starts or ends on the shown floor;
   * callers post it through the handler.
   */
  private void addNavigationFeature(double startlat, double startlng, double endlat, double endlng, List<Feature> features) {

    GeoJsonSource geoJsonSource = new GeoJsonSource(SourceName, FeatureCollection.fromFeatures(features));
    LineLayer lineLayer = new LineLayer(LayerName, SourceName);
    lineLayer.withProperties(PropertyFactory.linePattern(lineImage)).withProperties(PropertyFactory.lineJoin("round"))
            .withProperties(PropertyFactory.lineWidth(lineWidth - 2));
    LineLayer lineLayerbg = new LineLayer(LayerBgName, SourceName);
    lineLayerbg.withProperties(PropertyFactory.lineColor(lineBackGroundColor)).withProperties(PropertyFactory.lineWidth(lineWidth))
            .withProperties(PropertyFactory.lineJoin("round"));

    // The source and layers are built before this check but added only when both a map and a
    // context are present.
    if (mapboxMap != null && context != null) {

      clearNavigationLine();

      // With n layers, the background goes in at index n-1, just under the previous topmost layer,
      // and the patterned line at n, right above the background.
      int layerNums = mapboxMap.getLayers().size();
      mapboxMap.addSource(geoJsonSource);
      mapboxMap.addLayerAt(lineLayerbg, layerNums - 1);
      mapboxMap.addLayerAt(lineLayer, layerNums);

      // Removing and re-adding the annotation point layer puts the markers above the new route
      // lines.
      Layer annotationLayer = mapboxMap.getLayerAs("com.mapbox.annotations.points");
      mapboxMap.removeLayer(annotationLayer);
      mapboxMap.addLayer(annotationLayer);

      if (isStart()) {
        startMarker = new MarkerOptions();
        startMarker.setTitle(startIcon);
        startMarker.setPosition(new LatLng(startlat, startlng));
        startMarker.icon(IconFactory.getInstance(context).fromResource(R.drawable.map_sdk_ic_start));
        mapboxMap.addMarker(startMarker);
      }
      if (isEnd()) {
        endMarker = new MarkerOptions();
        endMarker.setTitle(endIcon);
        endMarker.setPosition(new LatLng(endlat, endlng));
        endMarker.icon(IconFactory.getInstance(context).fromResource(R.drawable.map_sdk_ic_end));
        mapboxMap.addMarker(endMarker);
      }
    }


  }

  /**
   * Rebuilds routePositionMap by grouping the instruction points by a floor read from each
   * instruction's name, and records startFloor and endFloor. It then draws the current floor's
   * runs. Synchronized so onFloorChange never reads a half-built map.
   */
  private synchronized void pathToPolyLine(InstructionList instructionList, RouteCallBack routeCallBack) {
    // An empty list posts NO_DATA (code 3) and leaves the previous map untouched.
    if (instructionList.size() == 0) {
      handler.post(() -> routeCallBack.onRouteError(new RouteException("NO_DATA", 3)));
      return;
    }
    //导航信息建立缓存
    routePositionMap.clear();
    // Name-to-floor lookup, used only when the floor cannot be read from the name itself.
    Map<String, String> nameToFloorData = GraphHopperHelper.readNameToFloorData(context, mapId);
    String lastFloor = "";
    //每个楼层的路网信息
    for (int index = 0; index < instructionList.size(); index++) {

      Instruction instruction = instructionList.get(index);
      String name = instruction.getName();
      //路网楼层信息
      String floor = "";

      //获取平面路网楼层标识
      try {
        if (!TextUtils.isEmpty(name)) {
          // The floor is the sixth character of the name, so "abcde3x" gives "3"; an empty name
          // borrows the previous instruction's name.
          floor = name.substring(5, 6);
        } else {
          floor = instructionList.get(index - 1).getName().substring(5, 6);
        }
        // The first instruction sets startFloor. In this branch endFloor comes from the
        // second-to-last instruction; in the catch branch it comes from the last one.
        if (index == 0) {
          startFloor = Integer.parseInt(floor);
        } else if (index == (instructionList.size() - 2)) {
          endFloor = Integer.parseInt(floor);
        }

      } catch (Exception e) {
        e.printStackTrace();
        //无楼层信息的路段归上一段所在楼层
        String floorName = nameToFloorData.get(name);
        // Reached when the name is too short, its floor is not a number, or the first name is
        // empty. The floor then comes from nameToFloorData, or else from the previous
        // instruction's floor; with neither, the whole map is cleared and NO_FLOOR_DATA is posted.
        floor = floorName != null ? floorName.substring(5, 6) : lastFloor;
        if (TextUtils.isEmpty(floor)) {
          routePositionMap.clear();
          handler.post(() -> routeCallBack.onRouteError(new RouteException("NO_FLOOR_DATA", 3)));
          return;
        }
        if (index == 0) {
          startFloor = Integer.parseInt(floor);
        } else if (index == (instructionList.size() - 1)) {
          endFloor = Integer.parseInt(floor);
        }
      }

      PointList pointList = instruction.getPoints();

      // Creates a floor's list the first time that floor appears.
      ArrayList<LinkedList<Position>> list = routePositionMap.get(floor);
      if (list == null) {
        list = new ArrayList<>();
        routePositionMap.put(floor, list);
      }
      LinkedList<Position> linkRoute = new LinkedList<>();
      for (int j = 0; j < pointList.size(); j++) {
        Position p = Position.fromLngLat(pointList.getLon(j), pointList.getLat(j));
        linkRoute.add(p);
      }

      // A segment on the same floor as the one before is appended to that floor's last run, so
      // consecutive segments form one line. Returning to a floor after another starts a new run:
      // floors 1,1,2,1 give "1": [seg0+seg1, seg3] and "2": [seg2].
      if (floor.equals(lastFloor) && list.size() > 0) {
        //打通楼梯楼电梯
        list.get(list.size() - 1).addAll(linkRoute);
      } else {
        //无需contact
        list.add(linkRoute);

      }
      lastFloor = floor;
    }
    List<Feature> features = new ArrayList<>(1);
    // Only the floor now shown is drawn; other floors wait in the map for onFloorChange, and a
    // route that never touches this floor draws nothing.
    ArrayList<LinkedList<Position>> positions = routePositionMap.get(String.valueOf(getFloorIndex()));
    double startlat;
    double startlng;
    double endlat;
    double endlng;
    if (positions == null) {
      return;
    }
    for (int i = 0; i < positions.size(); i++) {
      LineString lineString = LineString.fromCoordinates(positions.get(i));

      features.add(Feature.fromGeometry(lineString));

    }
    // The start marker goes at the first point of this floor's first run, and the end marker at
    // the last point of its last run.
    startlat = positions.get(0).get(0).getLatitude();
    startlng = positions.get(0).get(0).getLongitude();
    endlat = positions.get((positions.size() - 1)).get(positions.get((positions.size() - 1)).size() - 1).getLatitude();
    endlng = positions.get((positions.size() - 1)).get(positions.get((positions.size() - 1)).size() - 1).getLongitude();
    getHandler().post(() -> addNavigationFeature(startlat, startlng, endlat, endlng, features));
  }

  /**
   * Builds text of the form lat,lon,startId-endKey, where endKey is startId followed by the end
   * floor plus 9. For example, startId 100, floor 2 and lat/lon 39.9/116.3 give
   * "39.9,116.3,100-10011".
   */
  private String LinkUrl(long startId, RouteLatLon end) {
    double lat = end.getLat();
    double lon = end.getLon();
    String endId = "" + (end.getFloor() + 9) + "";
    String ed_id = startId + endId;
    return lat + "," + lon + "," + startId + "-" + ed_id;
  }

  public void setLineImage(String lineImage) {
    this.lineImage = lineImage;
  }

  public void setLineBackGroundColor(@ColorInt int color) {
    lineBackGroundColor = color;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }


  @Override
  public void onFloorChange(int floor, int oldFloor) {
    clearNavigationLine();
    Runnable runnable = () -> {
      List<Feature> features = new ArrayList<>(2);
      ArrayList<LinkedList<Position>> positions;
      synchronized (RouteManager.this) {
        positions = routePositionMap.get(String.valueOf(floor));
      }

      double startlat;
      double startlng;
      double endlat;
      double endlng;
      if (positions == null) {
        return;
      }
      for (int i = 0; i < positions.size(); i++) {
        LineString lineString = LineString.fromCoordinates(positions.get(i));
        features.add(Feature.fromGeometry(lineString));
      }
      startlat = positions.get(0).get(0).getLatitude();
      startlng = positions.get(0).get(0).getLongitude();
      endlat = positions.get((positions.size() - 1)).get(positions.get((positions.size() - 1)).size() - 1).getLatitude();
      endlng = positions.get((positions.size() - 1)).get(positions.get((positions.size() - 1)).size() - 1).getLongitude();
      getHandler().post(() -> addNavigationFeature(startlat, startlng, endlat, endlng, features));

    };
    new Thread(runnable).start();

  }

  @Override
  public void onFloorChangeError(Exception e) {

  }

  public int getFloorIndex() {
    return floorIndex;
  }

  public void setFloorIndex(int floorIndex) {
    this.floorIndex = floorIndex;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  /**
   * The lower bound of 3 keeps the patterned line, drawn at width minus 2, at least 1 wide.
   */
  public void setLineWidth(@FloatRange(from = 3) float lineWidth) {
    this.lineWidth = lineWidth;
  }

  public MarkerOptions getEndMarker() {
    return endMarker;
  }

  @Override
  public void onConfigureGet(MapConfigBean dataBean) {


  }

  @Override
  public void onConfigureGetError(Exception e) {

  }
}
