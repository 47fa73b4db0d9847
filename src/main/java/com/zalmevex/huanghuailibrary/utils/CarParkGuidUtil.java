/*
 * Draws guide routes across parking floors on a floor map. The constructor starts a background
 * fetch of the server's route version into netGuidRoadVersion. startSearchRoad runs
 * SearchRoadTask, which loads the route group from external storage, downloading and unzipping it
 * when the local copy is older or unreadable, and then calculates the roads. On the UI thread,
 * addGuidRoads draws a line and step labels for each road; label buttons switch floors through
 * loadMapDataUtil and recentre the map. The version check only has effect if the version fetch
 * finished before the search reads the field.
 */
package com.zalmevex.huanghuailibrary.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup.Road;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLabel.OnLabelButtonClickListener;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.mapview.views.FloorMapView2.FloorItemsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class CarParkGuidUtil {
    Activity context;
    GuidRoadListener listener;
    FloorMapView2 floorMapView;
    LMap lMap;
    FloorItemsManager floorItemsManager;
    LoadMapDataUtil loadMapDataUtil;
    /**
     * Set on the background thread by each search to the comma-split start keys; the first two
     * parts name the route group.
     */
    public String[] dataKeys;
    /**
     * Read each time roads are drawn, so setColor only affects routes added afterwards.
     */
    private int color = Color.RED;

    /**
     * 用于记录网络端路径更新时间，避免每次都从网络端下载路径数据
     */
    private long netGuidRoadVersion = -1;

    /**
     * onSearchRoadEnd gets true when a non-empty road list was drawn, and false on an empty list,
     * a failed search or an exception while drawing.
     */
    public interface GuidRoadListener {
        void onSearchRoadEnd(boolean isSuccess);

        void onGuidEndSelected();
    }

    public CarParkGuidUtil(Activity context, GuidRoadListener listener, LoadMapDataUtil loadMapDataUtil, FloorMapView2 floorMapView, String carPort) {
        this.context = context;
        this.listener = listener;
        this.floorMapView = floorMapView;
        lMap = floorMapView.getLMap();
        floorItemsManager = floorMapView.getFloorItemManager();
        // Started here so the server version is, ideally, known before the first search compares
        // it with the local version.
        new UpateRoadTast().execute(carPort);
        this.loadMapDataUtil = loadMapDataUtil;
    }

    public void addGuidRoads(final ArrayList<Road> roads) {
        try {
            // A width of 3 density units, for example 6 pixels at density 2.
            float roadWidth = 3 * lMap.getDensity();
            String preDataKeys = null;
            for (int i = 0; i < roads.size(); i++) {
                Road road = roads.get(i);
                float[] points = new float[road.points.length];
                // The points array holds coordinate pairs, so its first two values are the road's
                // start and its last two values are the road's end.
                lMap.getMapCalculator().transformMapToWorld2f(road.points, points);
                MapLine line = new MapLine(points, roadWidth, color);
                floorItemsManager.addLine(road.dataKeys, "guidLine", line);

                //添加步骤按钮
                if (preDataKeys != null) {
                    float[] pt = {points[0], points[1]};
                    MapLabel label = new MapLabel("上一步-(第" + (i + 1) + "步)", pt, 14 * lMap.getDensity(), Color.WHITE, color);
                    ArrayList<Object> data = new ArrayList<Object>();
                    Road preRoad = roads.get(i - 1);
                    data.add(preDataKeys);
                    data.add(new double[]{preRoad.points[preRoad.points.length - 2], preRoad.points[preRoad.points.length - 1]});
                    label.obj = data;
                    label.setOnCenterButtonClickListener(new OnLabelButtonClickListener() {
                        @Override
                        public void onClick(MapLabel label) {
                            // The data list holds the keys at index 0 and the point at index 1, in
                            // the order it was built above.
                            ArrayList<Object> data = (ArrayList<Object>) label.obj;
                            String dataKeys = (String) data.get(0);
                            loadMapDataUtil.onChangeDataKeys(dataKeys);
                            double[] point = (double[]) data.get(1);
                            lMap.setMapCenter(point);
                        }
                    }, ImageUtil.createColorBitmap(color), ImageUtil.createColorBitmap(Color.GRAY));
                    floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                }

                // Updated only after the previous-step block, so that block still sees the earlier
                // road's keys.
                preDataKeys = road.dataKeys;

                // The first road also gets a start label, and the map animates to its
                // untransformed map points.
                if (i == 0) {
                    float[] pt = {points[0], points[1]};
                    MapLabel label = new MapLabel("起点", pt, 14 * lMap.getDensity(), Color.WHITE, color);
                    floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                    lMap.animateToLonlat(road.points);
                }
                // The last road gets an end label at its final point; with a single road, one road
                // gets both the start and end labels.
                if (i == (roads.size() - 1)) {
                    float[] pt = {points[points.length - 2], points[points.length - 1]};
                    MapLabel label = new MapLabel("终点", pt, 14 * lMap.getDensity(), Color.WHITE, color);
                    floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                }
                // A road with an action that has a following road gets a label at its end. Its
                // button switches to the next road's keys and centres on that road's first point.
                // Like the other labels, it is attached under the current road's keys.
                if (road.action != null && roads.size() > i + 1) {
                    String dataKeys = roads.get(i + 1).dataKeys;
                    float[] pt = {points[points.length - 2], points[points.length - 1]};
                    MapLabel label = new MapLabel(road.action + "-(第" + (i + 1) + "步)", pt, 14 * lMap.getDensity(), Color.WHITE, color);
                    ArrayList<Object> data = new ArrayList<Object>();
                    Road nextRoad = roads.get(i + 1);
                    data.add(dataKeys);
                    data.add(new double[]{nextRoad.points[0], nextRoad.points[1]});
                    label.obj = data;
                    label.setOnCenterButtonClickListener(new OnLabelButtonClickListener() {
                        @Override
                        public void onClick(MapLabel label) {
                            ArrayList<Object> data = (ArrayList<Object>) label.obj;
                            String dataKeys = (String) data.get(0);
                            loadMapDataUtil.onChangeDataKeys(dataKeys);
                            double[] point = (double[]) data.get(1);
                            lMap.setMapCenter(point);
                        }
                    }, ImageUtil.createColorBitmap(color), ImageUtil.createColorBitmap(Color.GRAY));
                    floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                }
            }
            // An empty list reports failure even though nothing threw.
            if (roads.size() <= 0) {
                if (listener != null) {
                    listener.onSearchRoadEnd(false);
                }
            } else if (listener != null) {
                listener.onSearchRoadEnd(true);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onSearchRoadEnd(false);
            }
            e.printStackTrace();
        }
    }

    //设置颜色
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Reads the first response line as JSON and stores its "version" value. If anything fails, the
     * field keeps its earlier value, which starts at -1.
     */
    class UpateRoadTast extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(URLUtil.getNavigationRoadVersionURL(params[0])).openConnection();
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(8000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                JSONObject json = new JSONObject(reader.readLine());
                netGuidRoadVersion = json.getLong("version");
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Parameters arrive in the order start keys, start point, end keys, end point, as passed by
     * startSearchRoad.
     */
    class SearchRoadTask extends AsyncTask<Object, String, ArrayList<Road>> {
        @Override
        protected ArrayList<Road> doInBackground(Object... params) {
            ArrayList<Road> roads = null;
            try {
                String dataKeys = (String) params[0];
                double[] startPoint = (double[]) params[1];
                String endDataKeys = (String) params[2];
                double[] endPoint = (double[]) params[3];
                //分割dataKeys
                CarParkGuidUtil.this.dataKeys = dataKeys.split(",");
                // Needs at least two comma-separated parts, for example "a,b,c" gives the group
                // "a,b". With fewer parts an exception is thrown and caught below, and the task
                // returns null.
                String groupKeys = CarParkGuidUtil.this.dataKeys[0] + "," + CarParkGuidUtil.this.dataKeys[1];
                String path = context.getExternalFilesDir("guidRoad").toString();
                // Each route group is stored in its own directory, named after the group keys,
                // under the app's guidRoad folder.
                MapGuidRoadGroup guidRoadGroup = new MapGuidRoadGroup(groupKeys, path + "/" + groupKeys);
                //读取本地路径数据的更新时间
                boolean isDown = false;
                File versionFile = new File(path + "/" + groupKeys + "/version.txt");
                // If there is no version file, or it cannot be read, isDown stays false, and only
                // a failed readFromFile triggers a download.
                if (versionFile.exists()) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile)));
                        // For example, local 5 and server 7 trigger a download. While the server
                        // version is still -1, no local version can be lower, so none is triggered
                        // this way.
                        long localVersion = Long.parseLong(reader.readLine());
                        if (localVersion < netGuidRoadVersion) {
                            isDown = true;
                        }
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //如果需要更新，或读取文件失败则从网络下载
                if (isDown || !guidRoadGroup.readFromFile()) {
                    try {
                        // Only the second key part selects the download. The zip is unpacked into
                        // the group directory, over any existing files.
                        HttpURLConnection conn = (HttpURLConnection) new URL(URLUtil.getNavigationRoadURL(CarParkGuidUtil.this.dataKeys[1])).openConnection();
                        conn.setConnectTimeout(6000);
                        conn.setReadTimeout(8000);
                        ZipInputStream zipStream = new ZipInputStream(conn.getInputStream());
                        ZipFilesUtil.unzipToPath(zipStream, path + "/" + groupKeys);
                        zipStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reads again after a possible download. If it still fails, null leads
                // onPostExecute to report failure.
                if (!guidRoadGroup.readFromFile()) {
                    return null;
                }
                roads = guidRoadGroup.calculate(dataKeys, startPoint, endDataKeys, endPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return roads;
        }

        /**
         * Runs on the UI thread, so the map drawing in addGuidRoads happens there.
         */
        protected void onPostExecute(ArrayList<Road> roads) {
            if (roads != null) {
                addGuidRoads(roads);
            } else {
                if (listener != null) {
                    listener.onSearchRoadEnd(false);
                }
            }
            super.onPostExecute(roads);
        }
    }


    /**
     * Returns at once; the outcome arrives later through the listener's onSearchRoadEnd.
     */
    public void startSearchRoad(String dataKeys, double[] startPoint, String endDataKeys, double[] endPoint) {
        new SearchRoadTask().execute(dataKeys, startPoint, endDataKeys, endPoint);
    }
}
