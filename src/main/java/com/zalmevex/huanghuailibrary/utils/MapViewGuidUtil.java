/*
 * Fetches a road network for a zone and computes a guide route between two map points, handing it
 * back as a drawable line. The constructor starts UpateRoadTast, which stores the server's network
 * version in netGuidRoadVersion. startSearchRoad then runs SeachRoad. SeachRoad reuses the
 * unzipped network under the app's external guidRoad folder unless it is missing or older than
 * that version; otherwise it downloads and unpacks it, then calculates the route. The first road
 * found is converted to world coordinates and passed to listener.onGuidEnd, and any failure ends
 * in onGuidError.
 */
package com.zalmevex.huanghuailibrary.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class MapViewGuidUtil {
    /**
     * Read only when a search finishes, so a setColor call made before then applies to that
     * search's line.
     */
    private int color = Color.RED;
    /**
     * Written by UpateRoadTast on a background thread and 0 until that request succeeds, so until
     * then no non-negative local version counts as outdated.
     */
    public long netGuidRoadVersion;

    /**
     * Both callbacks are called from onPostExecute, on the thread AsyncTask delivers results to.
     */
    public interface MapViewGuidListener {
        void onGuidEnd(MapLine mapLine);
        void onGuidError();
    }

    MapViewGuidListener listener;
    Context context;
    MapView mapView;
    MapView.LMap lMap;
    /**
     * Full comma-separated key string; SeachRoad splits it into dataKeys and also passes it
     * unchanged to calculate.
     */
    String MapViewdataKeys;
    private String[] dataKeys;

    public MapViewGuidUtil(Context context, MapViewGuidListener listener, MapView view, String dataKeys) {
        this.listener = listener;
        this.context = context;
        this.mapView = view;
        lMap = view.getLMap();
        MapViewdataKeys = dataKeys;
        // AsyncTask.execute uses a serial executor by default, so a SeachRoad started afterwards
        // waits for this version request to finish.
        new UpateRoadTast().execute(dataKeys);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns false as soon as any entry resolves outside folder: folder "/a/b" gives base
     * "/a/b/", and entry "../c" resolves to "/a/c", whose "/a/c/" does not start with it.
     * Appending the separator to both sides lets an entry resolving to the folder itself pass,
     * while a sibling "/a/bc" is rejected.
     */
    private static boolean entriesInsideFolder(byte[] zipData, String folder) throws IOException {
        String basePath = new File(folder).getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipData));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String entryPath = new File(folder, entry.getName()).getCanonicalPath();
                if (!(entryPath + File.separator).startsWith(basePath)) {
                    return false;
                }
            }
        } finally {
            zis.close();
        }
        return true;
    }

    /**
     * Returns null, which leads to onGuidError, whenever splitting the keys, storage, reading the
     * network or the calculation fails.
     */
    class SeachRoad extends AsyncTask<Object, String, ArrayList<MapGuidRoadGroup.Road>> {
        @Override
        protected ArrayList<MapGuidRoadGroup.Road> doInBackground(Object... params) {
            ArrayList<MapGuidRoadGroup.Road> roads = null;
            try {
                double[] start = (double[]) params[0];
                double[] end = (double[]) params[1];
                boolean updateRoad = false;
                // Needs at least two parts; fewer throws here, the outer catch returns null and
                // onPostExecute reports onGuidError.
                dataKeys = MapViewdataKeys.split(",");
                // 计算文件存放路径
                String gId = dataKeys[0] + "," + dataKeys[1];
                // getExternalFilesDir can return null when external storage is unavailable; the
                // exception from toString is caught by the outer catch.
                String parentRoadPath = context.getExternalFilesDir("guidRoad").toString();
                String roadPath = parentRoadPath + "/" + gId;
                // 检测路网版本号
                MapGuidRoadGroup mapGuidRoadGroup = new MapGuidRoadGroup(gId, roadPath);
                File versionFile = new File(roadPath + "/version.txt");
                // 校验是否更新版本
                if (versionFile.exists()){
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile)));
                        String versionString = reader.readLine();
                        // A missing or non-numeric first line throws here and is caught, leaving
                        // updateRoad false so the stored files are kept.
                        long version = Long.parseLong(versionString);
                        if (version < netGuidRoadVersion) {
                            updateRoad = true;
                        }
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 若本地不存在，或者需要更新版本，则下载路网
                if (updateRoad || !mapGuidRoadGroup.readFromFile()){
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(URLUtil.getNavigationRoadURL(dataKeys[1])).openConnection();
                        connection.setConnectTimeout(6000);
                        connection.setReadTimeout(8000);
                        InputStream inputStream = connection.getInputStream();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        inputStream.close();
                        // The whole response is buffered so the zip can be scanned by
                        // entriesInsideFolder and then read a second time for extraction.
                        byte[] zipData = outputStream.toByteArray();
                        if (!entriesInsideFolder(zipData, roadPath)) {
                            throw new IOException("Zip entry outside of target folder");
                        }
                        ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zipData));
                        ZipFilesUtil.unzipToPath(zipInputStream, roadPath);
                        zipInputStream.close();
                    } catch (Exception e) {
                        // A failed download or extraction is only logged; the readFromFile below
                        // still decides the outcome, so previously stored files can still serve
                        // the route.
                        e.printStackTrace();
                    }
                }
                // Reads from disk again to pick up freshly unzipped files.
                if (mapGuidRoadGroup.readFromFile() != true){
                    return null;
                }
                // 计算路径
                roads = mapGuidRoadGroup.calculate(MapViewdataKeys, start, MapViewdataKeys, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return roads;
        }

        @Override
        protected void onPostExecute(ArrayList<MapGuidRoadGroup.Road> roads) {
            // A null list, an empty list or a null first road all count as failure.
            if (roads == null || roads.isEmpty() || roads.get(0) == null){
                listener.onGuidError();
            } else {
                // Width scales with screen density, e.g. density 2.0 gives 6.
                float width = lMap.getDensity() * 3;
                // Only the first road of the result is drawn.
                MapGuidRoadGroup.Road road1 = roads.get(0);
                // 地球坐标
                float[] roadlocation = new float[road1.points.length];
                lMap.getMapCalculator().transformMapToWorld2f(road1.points, roadlocation);
                MapLine line = new MapLine(roadlocation, width, color);
                listener.onGuidEnd(line);
            }
        }
    }

    class UpateRoadTast extends AsyncTask<String, Object, Object>{
        @Override
        protected Object doInBackground(String... strings) {
            try {
                // Only the second comma-separated part of the key string is used as the zone id.
                HttpURLConnection connection = (HttpURLConnection) new URL(URLUtil.getNavigationRoadVersionURL(strings[0].split(",")[1])).openConnection();
                connection.setConnectTimeout(6000);
                connection.setReadTimeout(8000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Expects the first response line to be a JSON object with a numeric "version";
                // any failure leaves netGuidRoadVersion unchanged.
                JSONObject jsonObject = new JSONObject(reader.readLine());
                netGuidRoadVersion = jsonObject.getLong("version");
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Each call starts a new SeachRoad with from and to as params[0] and params[1]; the result
     * arrives through the listener.
     */
    public void startSearchRoad(double[] from, double[] to){
        new SeachRoad().execute(from, to);
    }
}
