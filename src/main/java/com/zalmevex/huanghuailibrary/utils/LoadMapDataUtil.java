/*
 * Loads multi-floor map data through MapDataUtil20 and turns each floor's raw polygon, model, line
 * and point records into drawable map objects, then switches which floor FloorMapView2 shows. The
 * constructor registers this object as the view's data and floor-change listener and supplies the
 * request that fetches the data. asyncRecvData builds one eight-slot ArrayList per floor and
 * stores it in floorUnits under the floor's dataKeys. refleshData unpacks a slot list into the
 * shared fields and pushes it to lMap. A scale listener swaps between room labels with markers and
 * building labels without markers at CHANGE_SCALE. showMap must run before onRecvList, because
 * onRecvList writes into currentPark, which only showMap sets.
 */
package com.zalmevex.huanghuailibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.widget.Toast;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.StringUtil;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.mapview.views.FloorMapViewCallGetData2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as both the receiver of map data callbacks and the handler of floor changes for a single
 * FloorMapView2, reporting progress and load stages to a LoadMapDataListener.
 */
public class LoadMapDataUtil implements MapDataUtil20.OnRecvDataLitener, FloorMapView2.OnChangeDataKeysListener {
    MapView.LMap lMap;
    Context context;
    private FloorMapView2 floorMapView;
    private LoadMapDataListener listener;
    private CarParkDataList.SinglePark currentPark;
    private String currentRootDataKeys;
    /**
     * Static cache of density-scaled marker bitmaps keyed by image URL, shared by every instance;
     * this file only adds entries and never removes them.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<String, Bitmap> markerImages = new HashMap<>();
    /**
     * Placeholder bitmap showing "?", created lazily on the first getBitmap call and returned
     * whenever an image cannot be read or downloaded.
     */
    private static Bitmap unkonwBitmap;
    public MapPolygon.OnClickListener modelClickListener;
    private ArrayList<MapMarker> currentMarkers = new ArrayList<>();
    /**
     * Set by refleshData and the scale listener, and read by refreshMarkers to decide whether the
     * current floor's markers are drawn.
     */
    public boolean isShowMarker = false;
    public static String mapFilePath = "bobomap";
    public static boolean isShowRoomText = true;
    private String currentDataKeys;
    private ArrayList<MapDataUtil20.DataInfo> allDataInfo;
    /**
     * When false, asyncRecvData builds and stores only the first floor and skips the rest.
     */
    private boolean isAllLoadMapData = true;
    /**
     * Scale threshold both registered with lMap's scale listener and compared against the current
     * scale in refleshData; above it room labels and markers show, at or below it building labels
     * show.
     */
    public final int CHANGE_SCALE = 25;
    /**
     * View start values computed from the parking-berth bounding box; slot 3 of each floor unit
     * list holds one.
     */
    public class InitInfos {
        public float[] centerWorld;
        public float scale;
    }
    // 图元
    public HashMap<String, Object> floorUnits;
    private Object searchResourse;

    /**
     * lMap and context are taken from the view first, because the anonymous data request below
     * reads context when it later runs.
     */
    public LoadMapDataUtil(LoadMapDataListener listener, FloorMapView2 floorMapView,
                           MapPolygon.OnClickListener modelClickListener, boolean isAllLoadMapData) {
        lMap = floorMapView.getLMap();
        this.context = floorMapView.getContext();
        floorMapView.setOnRecvDataListener(this);
        floorMapView.setOnChangeDataKeysListener(this);
        this.modelClickListener = modelClickListener;
        this.isAllLoadMapData = isAllLoadMapData;
        this.floorMapView = floorMapView;
        this.listener = listener;
        // Each fetch stores files under the mapFilePath directory and asks rootURL plus
        // "appMap_getMapData?" for the requested data keys, with a fixed park name and the skey
        // parameter appended.
        FloorMapViewCallGetData2 callGetData = new FloorMapViewCallGetData2() {

            @Override
            public void callGetData(MapDataUtil20.OnRecvDataLitener litener, ArrayList<String> dataKeysList) {
                // 第一个参数用于接受数据。第二个参数 dataKeysList 用于接收传递进来的参数
                // 本地文件存放路径 接口地址 园区名，权限不需要，写死的参数 传过来的参数 接口地址
                MapDataUtil20.asyncGetMapData(litener, MapDataUtil20.getFilePath(context, mapFilePath),
                        URLUtil.rootURL + "appMap_getMapData?", "xiaoyuan", dataKeysList, "&" +
                                URLUtil.getSkeyParam());
            }
        };
        floorMapView.setCallGetDataListener(callGetData);
    }

    /**
     * Resolves a marker image in three steps: the in-memory cache, then a local file whose path is
     * derived from the URL, then a download into that file; every failure ends with the
     * placeholder.
     */
    private Bitmap getBitmap(String imageURL) {
        if (unkonwBitmap == null) {
            unkonwBitmap = ImageUtil.createRectTextBitmap("?", Color.BLUE, -1426093944,
                    40 * lMap.getDensity(), 20 * lMap.getDensity());
        }
        Bitmap bitmap = unkonwBitmap;
        // A cache hit skips all file and network work, and the cached bitmap is already scaled by
        // density.
        if (markerImages.containsKey(imageURL)) {
            bitmap = markerImages.get(imageURL);

        } else {
            // A successfully decoded image is scaled by lMap's density, so a 20×10 image at
            // density 2 is stored as 40×20.
            File file = new File(StringUtil.getImageURLLocalFile(context, imageURL));
            if (file.exists()) {
                try {
                    bitmap = android.graphics.BitmapFactory.decodeFile(file.toString());
                    if (bitmap != null) {
                        bitmap = ImageUtil.resizeBitmap(bitmap, bitmap.getWidth() * lMap.getDensity(),
                                bitmap.getHeight() * lMap.getDensity());
                        markerImages.put(imageURL, bitmap);
                    } else {
                        bitmap = unkonwBitmap;
                        // Deleting a file that cannot be decoded means the next call for this URL
                        // falls through to the download branch.
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The download writes the whole response to the local file before decoding, so a
                // later call finds the image on disk.
                try {
                    URL url;
                    url = new URL(imageURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The connect timeout is 6 seconds and the read timeout 8 seconds; an
                    // exception from either is caught below and leaves the placeholder as the
                    // result.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(8 * 1000);
                    InputStream inputStream = conn.getInputStream();
                    FileOutputStream fs = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteread = 0; // 读取的字节数
                    while ((byteread = inputStream.read(buffer)) > 0) {
                        fs.write(buffer, 0, byteread);
                    }
                    inputStream.close();
                    fs.close();

                    bitmap = android.graphics.BitmapFactory.decodeFile(file.toString());
                    if (bitmap != null) {
                        bitmap = ImageUtil.resizeBitmap(bitmap, bitmap.getWidth() * lMap.getDensity(),
                                bitmap.getHeight() * lMap.getDensity());
                        markerImages.put(imageURL, bitmap);
                    } else {
                        bitmap = unkonwBitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return bitmap;
    }

    /**
     * Makes a stored floor unit the current floor: it unpacks the slot list into the shared
     * fields, registers the scale switch, and pushes models, polygons, texts and markers to lMap.
     */
    public void refleshData(Object mapUnit) {
        // The previous floor's markers are removed from the public markers list only when every
        // one of them is still present in it.
        if (markers.containsAll(currentMarkers)) {
            markers.removeAll(currentMarkers);
        }
        // Slot layout follows refreshMapUnitAsync: 1 road texts, 2 markers, 4 grouped polygons, 5
        // models, 6 room texts, 7 model texts, which are used here as building labels; slots 0 and
        // 3 are not read here.
        roadTexts = (ArrayList<MapText>) ((ArrayList) mapUnit).get(1);
        currentMarkers = (ArrayList<MapMarker>) ((ArrayList) mapUnit).get(2);
        polygons = (ArrayList<MapPolygon>) ((ArrayList) mapUnit).get(4);
        models = (ArrayList<MapModel>) ((ArrayList) mapUnit).get(5);
        roomTexts = (ArrayList<MapText>) ((ArrayList) mapUnit).get(6);
        buildTexts = (ArrayList<MapText>) ((ArrayList) mapUnit).get(7);
        textList.clear();
        isShowMarker = true;
        // Re-registering replaces the switch on every floor change. isScalChanged picks room
        // labels and visible markers, otherwise building labels and hidden markers; road labels
        // are always appended after either set.
        lMap.setOnScaleListener(new MapController.OnScaleListener() {
            @Override
            public void onScale(MapController mapController, float scale, boolean isScalChanged) {
                if (isScalChanged) {
                    textList.clear();
                    textList.addAll(roomTexts);
                    isShowMarker = true;
                } else {
                    textList.clear();
                    textList.addAll(buildTexts);
                    isShowMarker = false;
                }
                lMap.refreshMapModelsAsync(models);
                textList.addAll(roadTexts);
                lMap.refreshMapPolygonsAsync(polygons);
                lMap.refreshMapTextsAsync(textList);
                refreshMarkers();
            }
        }, new float[]{CHANGE_SCALE});

        // The first drawing has to match the current scale directly; for example, at scale 30
        // (above 25) room labels and markers are shown, while at scale 25 building labels are
        // shown and markers are hidden.
        if (lMap.getMapScale() > CHANGE_SCALE) {
            textList.clear();
            lMap.refreshMapModelsAsync(null);
            isShowMarker = true;
            textList.addAll(roomTexts);
        } else {
            textList.clear();
            textList.addAll(buildTexts);
            isShowMarker = false;
        }
        lMap.refreshMapModelsAsync(models);
        textList.addAll(roadTexts);
        lMap.refreshMapPolygonsAsync(polygons);
        lMap.refreshMapTextsAsync(textList);
        refreshMarkers();
    }

    ArrayList<MapText> roadTexts = new ArrayList<>();
    public ArrayList<MapMarker> markers = new ArrayList<>();
    /**
     * Extra markers kept separate from floor markers; refreshMarkers places them ahead of the
     * current floor's markers.
     */
    private ArrayList<MapMarker> bubbleMakers = new ArrayList<>();
    ArrayList<MapPolygon> polygons = new ArrayList<>();
    ArrayList<MapModel> models = new ArrayList<>();
    /**
     * Reused list that holds whichever labels are currently drawn; it is cleared before each
     * rebuild so labels are never duplicated.
     */
    ArrayList<MapText> textList = new ArrayList<>();
    ArrayList<MapText> roomTexts = new ArrayList<>();
    ArrayList<MapText> buildTexts = new ArrayList<>();

    /**
     * Sets up lMap for one floor's bounds and converts every record into map objects, returning
     * the eight-slot ArrayList that refleshData and asyncRecvData index by position.
     */
    @SuppressLint("UseSparseArrays")
    private Object refreshMapUnitAsync(MapData mapData, MapDataUtil20.DataInfo dataInfos) {
        MapController.MapInitStruct mapInitStruct = lMap.createDefaultInitStruct();
        // 创建写地图UNIT,及摄影相机;
        mapInitStruct.mapRegion = mapData.mapRegion;
        mapInitStruct.mapMoveBound = mapData.mapBound;
        mapInitStruct.levelRegion = new int[]{2, 6};
        lMap.setSkewRegion(45);
        // Resolution is the map's horizontal extent divided by the 512-pixel base texture; a bound
        // running from 0 to 2048 gives 4.0.
        mapInitStruct.maxResolution = ((mapData.mapBound[2] - mapData.mapBound[0]) / 512.0);
        lMap.initMapView(mapInitStruct);
        lMap.createUndermostTexture(512);
        lMap.setRotateAble(false);
        MapController.MapCalculator mapCalculator = lMap.getMapCalculator();

        ArrayList<MapPolygon> carBerthPloygons = new ArrayList<>();
        ArrayList<MapModel> modelsList = new ArrayList<>();
        ArrayList<MapMarker> markers = new ArrayList<>();

        ArrayList<MapText> allMapText = new ArrayList<>();
        ArrayList<MapText> roomTextList = new ArrayList<>();
        ArrayList<MapText> modelTextList = new ArrayList<>();
        Paint textPaint = new Paint();
        Paint roadTextPaint = new Paint();
        textPaint.setColor(0xff696969);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        roadTextPaint.setColor(0xff696969);
        roadTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(15 * lMap.getDensity());
        roadTextPaint.setTextSize(17 * lMap.getDensity());

        // Progress counts records across all four loops; with 40 records in total, the 10th
        // reports 25.
        int all = mapData.lineDatas.size() + mapData.polygonDatas.size() + mapData.modelDatas.size() + mapData.pointDatas.size();
        int progress = 0;
        // The box starts at extremes that any real polygon center replaces, and it grows as
        // min/max over the centers of qualifying parking berths.
        float[] carBerthBox = {9999999, 9999999, -9999999, -9999999};
        float[] allBox = new float[4];
        lMap.getMapCalculator().transformMapToWorld2f(mapData.mapBound, allBox);
        // 写地图多边形专数据;

        // 停车位
        HashMap<Byte, ArrayList<MapPolygon>> polygonMapHashMap = new HashMap<>();
        // Polygons whose other buffer is empty are neither grouped nor labelled, so they are never
        // drawn.
        for (int i = 0; i < mapData.polygonDatas.size(); i++) {
            progress++;
            listener.onProgress((int) (((float) progress / all) * 100));
            MapData.SingleData data = mapData.polygonDatas.get(i);


            // Native byte order has to be set before the absolute getInt calls. Offsets 0 and 4
            // hold the two draw colors and offsets 8 and 12 hold the click colors.
            data.color.order(ByteOrder.nativeOrder());
            MapPolygon polygon = new MapPolygon(data.pointData, mapCalculator, data.color.getInt(0), data.color.getInt(4));

            // getByteBufferString returns the text "null" for an empty or undecodable name, so
            // this check treats such records as unnamed.
            String name = getByteBufferString(data.name, "utf-8");
            MapText mapText = null;
            if (!name.equalsIgnoreCase("null")) {
                mapText = new MapText(name, polygon.centerWorld, textPaint);
            }
            // The first byte of other selects the draw group; only groups 0x41 to 0x5A survive
            // into the final polygon list.
            if (data.other.capacity() > 0) {
                Byte b = data.other.get(0);
                if (!polygonMapHashMap.containsKey(b)) {
                    polygonMapHashMap.put(b, new ArrayList<MapPolygon>());
                }
                polygonMapHashMap.get(b).add(polygon);
                // 停车位
                if ("11排28号,13排28号".contains(name)) {
                    Log.i("info", "name==" + name);
                }
                // A record becomes a clickable parking berth only when its second other byte is 99
                // and it has a name. Only berths widen carBerthBox and carry a CarBerthData, and
                // their label is added only while isShowRoomText is set.
                if (data.other.capacity() > 1 && data.other.get(1) == 99 && mapText != null) {
                    carBerthBox[0] = polygon.centerWorld[0] < carBerthBox[0] ? polygon.centerWorld[0] : carBerthBox[0];
                    carBerthBox[1] = polygon.centerWorld[1] < carBerthBox[1] ? polygon.centerWorld[1] : carBerthBox[1];
                    carBerthBox[2] = polygon.centerWorld[0] > carBerthBox[2] ? polygon.centerWorld[0] : carBerthBox[2];
                    carBerthBox[3] = polygon.centerWorld[1] > carBerthBox[3] ? polygon.centerWorld[1] : carBerthBox[3];
                    carBerthPloygons.add(polygon);
                    polygon.obj = new CarBerthData(name, data.id);
                    mapText.obj = polygon.obj;
                    if (isShowRoomText) {
                        roomTextList.add(mapText);
                    }
                    polygon.setOnClickListener(modelClickListener, data.color.getInt(8), data.color.getInt(12));
                } else if (data.other.capacity() > 0 && mapText != null) {
                    roomTextList.add(mapText);
                }
            }
        }
        // **3D模型
        for (int i = 0; i < mapData.modelDatas.size(); i++) {
            progress++;
            listener.onProgress((int) (((float) progress / all) * 100));

            MapData.SingleData data = mapData.modelDatas.get(i);

            data.color.order(ByteOrder.nativeOrder());

            int fillColor = data.color.getInt(0);
            // Heights below 1 are raised to 1, so a record with height 0 is built with height 1.
            int minHeight = 1;
            MapModel model = new MapModel(data.pointData, mapCalculator,
                    fillColor, data.color.getInt(4),
                    data.height > minHeight ? data.height : minHeight);
            String name = getByteBufferString(data.name, "utf-8");

            // A model's label is collected even when the model itself turns out to be invalid.
            if (!name.equalsIgnoreCase("null")) {
                MapText mapText = new MapText(name, model.centerWorld, textPaint);
                modelTextList.add(mapText);
            }
            if (model.isModelValid()) {
                // A record with id 100115 is left out of the drawn models but still receives the
                // clickable footprint polygon below.
                if (data.id != 100115) {
                    modelsList.add(model);
                }
                MapPolygon polygon = new MapPolygon(data.pointData, mapCalculator, data.color.getInt(0), data.color.getInt(4));
                polygon.obj = new CarBerthData(name, data.id);
                if (modelClickListener != null) {
                    polygon.setOnClickListener(modelClickListener, data.color.getInt(0), data.color.getInt(4));
                }
                if (polygon.isPolygonValid()) {
                    // Model footprints go into group 0x42, so they are drawn together with the
                    // other polygons in that group.
                    Byte b = (byte) 0x42;
                    if (!polygonMapHashMap.containsKey(b)) {
                        polygonMapHashMap.put(b, new ArrayList<MapPolygon>());
                    }
                    polygonMapHashMap.get(b).add(polygon);
                }
            }


        }
        // 蓝线road
        ArrayList<MapText> mapRoadTexts = new ArrayList<>();
        for (int i = 0; i < mapData.lineDatas.size(); i++) {
            progress++;
            listener.onProgress((int) (((float) progress / all) * 100));
            MapData.SingleData data = mapData.lineDatas.get(i);

            data.color.order(ByteOrder.nativeOrder());

            // Lines are built as polygons of data.width with a second color of 0; the labels use
            // the larger road paint.
            MapPolygon polygon = new MapPolygon(data.pointData, mapCalculator,
                    data.color.getInt(0), 0, data.width);

            String name = getByteBufferString(data.name, "utf-8");

            if (!name.equalsIgnoreCase("null")) {
                MapText mapText = new MapText(name, polygon.centerWorld, roadTextPaint);
                mapRoadTexts.add(mapText);
            }
            if (polygon.isPolygonValid() && data.other.capacity() > 0) {
                Byte b = data.other.get(0);
                if (!polygonMapHashMap.containsKey(b)) {
                    polygonMapHashMap.put(b, new ArrayList<MapPolygon>());
                }
                polygonMapHashMap.get(b).add(polygon);
            }
        }
        // **标注数据
        for (int i = 0; i < mapData.pointDatas.size(); i++) {
            // Each point is wrapped in its own try, so a malformed record is skipped without
            // aborting the remaining points.
            progress++;
            try {
                listener.onProgress((int) (((float) progress / all) * 100));
                MapData.SingleData data = mapData.pointDatas.get(i);
                data.other.order(ByteOrder.nativeOrder());

                // These relative reads depend on other starting at position 0: first the id, then
                // the name length, then that many bytes of image path appended to rootURL.
                int id = data.other.getInt();
                int length = data.other.getInt();
                byte[] imageNameBuffer = new byte[length];
                data.other.get(imageNameBuffer);
                String imageURL = null;
                try {
                    imageURL = URLUtil.rootURL + new String(imageNameBuffer, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = getBitmap(imageURL);
                float[] centerWorld = new float[2];
                double[] pointData = new double[2];
                // The point's map coordinates are two native-order doubles at offsets 0 and 8,
                // converted to world coordinates for the marker.
                data.pointData.order(ByteOrder.nativeOrder());
                pointData[0] = data.pointData.getDouble(0);
                pointData[1] = data.pointData.getDouble(8);
                mapCalculator.transformMapToWorld2f(pointData, centerWorld);

                // Integer division happens before the conversion to float, so a width of 41 gives
                // a half width of 20.
                float halfWidth = bitmap.getWidth() / 2;
                float halfHeight = bitmap.getHeight() / 2;
                // Ids above 2 center the image on the point; other ids anchor the image's bottom
                // center on the point, since the rect spans from -2·halfHeight to 0.
                MapMarker marker = id > 2 ?
                        new MapMarker(centerWorld, bitmap,
                                new RectF(-halfWidth, -halfHeight, halfWidth, halfHeight)) :
                        new MapMarker(centerWorld, bitmap,
                                new RectF(-halfWidth, -2 * halfHeight, halfWidth, 0));
                markers.add(marker);

                String name = getByteBufferString(data.name, "utf-8");
                if (!name.equalsIgnoreCase("null")) {
                    MapText mapText = new MapText(name, centerWorld,
                            halfWidth, textPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The start scale is the smaller ratio of full-map extent to berth extent, times 1.5; a
        // 1000×800 map with a 200×100 berth box gives min(5, 8)·1.5 = 7.5, centered on the box
        // midpoint.
        float scalX = (allBox[2] - allBox[0]) / (carBerthBox[2] - carBerthBox[0]);
        float scalY = (allBox[3] - allBox[1]) / (carBerthBox[3] - carBerthBox[1]);
        float scal = scalX < scalY ? scalX : scalY;
        InitInfos initInfos = new InitInfos();
        initInfos.scale = (float) (scal * 1.5);
        initInfos.centerWorld = new float[]{(carBerthBox[0] + carBerthBox[2]) / 2, (carBerthBox[1] + carBerthBox[3]) / 2};

        ArrayList<MapPolygon> tempPolygons = new ArrayList<>();
        // Groups are collected in ascending key order from 'A' to 'Z', which sets the draw order;
        // b stops at 0x5B, so the byte loop never overflows.
        for (byte b = 0x41; b <= 0x5A; b++) {
            if (polygonMapHashMap.containsKey(b)) {
                tempPolygons.addAll(polygonMapHashMap.get(b));
            }
        }
        // The order of these adds defines the slot indices that refleshData and asyncRecvData rely
        // on.
        ArrayList<Object> mapUnits = new ArrayList<>();
        mapUnits.add(carBerthPloygons);
        mapUnits.add(mapRoadTexts);
        mapUnits.add(markers);
        mapUnits.add(initInfos);
        mapUnits.add(tempPolygons);
        mapUnits.add(modelsList);
        mapUnits.add(roomTextList);
        mapUnits.add(modelTextList);
        return mapUnits;
    }

    @Override
    public void asyncProgress(float progress) {
        lMap.setProgressAsync(progress);
    }

    /**
     * Copies the whole buffer by capacity and then resets the position to 0, so the same name can
     * be read again.
     */
    private String getByteBufferString(ByteBuffer byteBuffer, String encoding) {
        String str = null;
        if (byteBuffer != null && byteBuffer.capacity() > 0) {
            byte[] temp = new byte[byteBuffer.capacity()];
            byteBuffer.position(0);
            byteBuffer.get(temp);
            byteBuffer.position(0);
            try {
                str = new String(temp, encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Concatenating with "" turns a null result into the text "null", which is what callers
        // test for.
        return "" + str;
    }

    /**
     * Builds every floor in the order the server listed them, keyed by dataKeys, and returns the
     * map wrapped in a list.
     */
    @Override
    public Object asyncRecvData(ArrayList<MapDataUtil20.DataInfo> dataInfoList, ArrayList<MapData> mapDatas) {
        this.allDataInfo = dataInfoList;
        HashMap<String, Object> mapUnitAll = new HashMap<>();
        HashMap<MapDataUtil20.DataInfo, ArrayList<MapModel>> mapModels = new HashMap<>();

        for (int i = 0; i < dataInfoList.size(); i++) {
            Object mapUnit = refreshMapUnitAsync(mapDatas.get(i), dataInfoList.get(i));
            ArrayList<MapModel> models = (ArrayList<MapModel>) ((ArrayList) mapUnit).get(1);
            mapModels.put(dataInfoList.get(i), models);


            mapUnitAll.put(dataInfoList.get(i).dataKeys, mapUnit);
            // The first floor is shown and its InitInfos reported as soon as it is built, before
            // any later floors are processed.
            if (i == 0) {//首次加载
                refreshFristMap(mapUnitAll.get(dataInfoList.get(i).dataKeys));
                InitInfos initInfos = (InitInfos) ((ArrayList) mapUnit).get(3);
                listener.onLoadMapFristEnd(initInfos);
                if (!isAllLoadMapData)
                    break;
            }
        }
        lMap.showProgressAsync(false);
        ArrayList<Object> result = new ArrayList<Object>();
        result.add(mapUnitAll);
        // floorUnits is assigned only after the loop ends, so onChangeDataKeys does nothing until
        // every requested floor is built.
        floorUnits = mapUnitAll;
        return result;
    }

    @Override
    public void asyncStringMessage(String message) {
        lMap.setProgressMessageAsync(message);
    }

    /**
     * 切换楼层
     *
     * @param dataKeys
     */
    @Override
    public void onChangeDataKeys(String dataKeys) {
        // Unknown keys are ignored, and no start or end callbacks fire for them.
        if (floorUnits == null) return;
        // 切换楼层
        Object mapUnit = floorUnits.get(dataKeys);
        if (mapUnit != null) {
            listener.onDataKeysChangeStart();
            currentDataKeys = dataKeys;
            refleshData(mapUnit);
            listener.onDataKeysChangeEnd(dataKeys);
        }
    }

    @Override
    public void onRecvData(ArrayList<MapDataUtil20.DataInfo> parentDataInfo, Object dataInfos) {
        // Requires floorUnits to be set already; otherwise this lookup throws before onLoadMapEnd
        // is called.
        ArrayList<MapModel> models = (ArrayList<MapModel>) floorUnits.get(parentDataInfo.get(0).dataKeys);
        listener.onLoadMapEnd();
    }

    @Override
    public void onRecvEnd(ArrayList<String> dataKeysList, int resultCode) {
        // resultCode is a bit set: bit 0x4 shows a network error, and bits 0x20 and 0x8 together
        // show a no-data message.
        if ((resultCode & 0x4) != 0) {
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        }
        if ((resultCode & 0x20) != 0 && (resultCode & 0x8) != 0) {
            Toast.makeText(context, "未读取到数据", Toast.LENGTH_SHORT).show();
        }
        lMap.showProgressAsync(false);
    }

    public ArrayList<MapDataUtil20.DataInfo> getDataInfoList() {
        return allDataInfo;
    }

    public interface LoadMapDataListener {
        void onLoadMapFristEnd(InitInfos initInfos);

        void onLoadMapStart();

        void onProgress(int progress);

        void onLoadMapEnd();

        void onDataKeysChangeStart();

        void onDataKeysChangeEnd(String newKeys);
    }

    @Override
    public void onRecvList(ArrayList<MapDataUtil20.DataInfo> currentLineList, ArrayList<ArrayList<MapDataUtil20.DataInfo>> allLineList) {
        listener.onLoadMapStart();
        // Writes into the park object recorded by showMap, using the name of the first entry in
        // the current list.
        currentPark.name = currentLineList.get(0).name;
    }

    public void showMap(CarParkDataList.SinglePark singlePark, String dataKeys, String floorDataKeys) {
        // When the same root keys are requested again, nothing is reloaded; the end callback fires
        // and, if a floor was given, that floor is switched from the stored units.
        if (dataKeys.equalsIgnoreCase(currentRootDataKeys)) {
            //  地图没更新
            listener.onLoadMapEnd();
            if (floorDataKeys != null)
                onChangeDataKeys(floorDataKeys);
        } else {
            currentRootDataKeys = dataKeys;
            currentPark = singlePark;
            floorMapView.showMap(dataKeys, floorDataKeys);
        }
    }

    public Object getSearchResourse() {
        return searchResourse;
    }

    public HashMap<String, Object> getFloorUnits() {
        return floorUnits;
    }

    public ArrayList<MapMarker> getMarkers() {
        return markers;
    }

    public ArrayList<MapPolygon> getPolygons() {
        return polygons;
    }

    public ArrayList<MapMarker> getbubbleMakers() {
        return bubbleMakers;
    }

    /**
     * Resets the markers list to the current floor's markers only, which drops the bubble markers
     * and any other added entries.
     */
    public void clearMakers() {
        markers.clear();
        markers.addAll(currentMarkers);
    }

    /**
     * A null unit is ignored; otherwise the floor is applied, and markers are refreshed a second
     * time after refleshData has already done so once.
     */
    public void refreshFristMap(Object object) {
        if (object != null) {
            refleshData(object);
            refreshMarkers();
        }
    }

    /**
     * 刷新标记图标
     */
    final void refreshMarkers() {
        // Removing before adding keeps each marker in the list once, with bubble markers placed
        // ahead of the floor markers.
        if (isShowMarker && currentMarkers != null) {
            markers.removeAll(bubbleMakers);
            markers.removeAll(currentMarkers);
            markers.addAll(bubbleMakers);
            markers.addAll(currentMarkers);
        } else {
            markers.removeAll(bubbleMakers);
            markers.removeAll(currentMarkers);
        }
        lMap.refreshMapMarkersAsync(markers);
    }

    public void setPolygons(ArrayList<MapPolygon> polygons) {
        this.polygons = polygons;
    }

    /**
     * Matches the first six characters of the key against the third comma-separated field of each
     * DataInfo's dataKeys. For example, "abcdefg" matches a field "abcdef". Keys of six characters
     * or fewer, or keys with no match, return the first entry, so allDataInfo must already be
     * filled and non-empty.
     */
    public MapDataUtil20.DataInfo stringToFloorInfo(String currenFloorKeys) {
        if (currenFloorKeys.length() > 6) {
            for (int i = 0; i < allDataInfo.size(); i++) {
                if (currenFloorKeys.substring(0, 6).equals(allDataInfo.get(i).dataKeys.split(",")[2]))
                    return allDataInfo.get(i);
            }
        }
        return  allDataInfo.get(0);
    }
}
