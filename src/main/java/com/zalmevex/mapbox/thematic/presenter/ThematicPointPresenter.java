/*
 * Shows the thematic points for one menu id on a map, outdoors and per indoor floor, and opens a
 * detail screen for a tapped point. requestPointList posts a floor id and stores the parsed points
 * as inPoints or outPoints. It then downloads each point's icon on a background thread before
 * handing the list to the view. getPointInfoForLatLng maps a marker position back to its point.
 * For details, requestPointInfo fetches the point as raw JSON. requestColumnInfo then reads the
 * point's images and category id, fetches the column definitions and fills in values from the
 * point JSON before the view opens the info screen.
 */
package com.zalmevex.mapbox.thematic.presenter;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.bean.LoadMapConfig;
import com.zalmevex.mapbox.bean.ServerListBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.thematic.bean.ImagesBean;
import com.zalmevex.mapbox.thematic.bean.ThematicPointBean;
import com.zalmevex.mapbox.thematic.bean.ThematicPointColumnBean;
import com.zalmevex.mapbox.thematic.utils.ContentEncryption;
import com.zalmevex.mapbox.thematic.viewInterface.ThematicPointInterface;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ThematicPointPresenter {

    public static final String USER_ID = "userId";
    public static final String BASE_URL = "baseUrl";
    public static final String TITLE = "title";

    /**
     * Menu id from the Intent extra "mid", defaulting to 0. It is sent with every point-list
     * request and is part of its secret.
     */
    private int mid;

    /**
     * Written from network callbacks and read by getPointInfoForLatLng. volatile makes each newly
     * assigned list reference visible across threads.
     */
    protected volatile List<ThematicPointBean> outPoints,inPoints;

    private ThematicPointInterface pointInterface;

    private Gson gson;

    private LoadMapConfig loadMapConfig;

    private String userId,baseUrl,mapId;

    /**
     * Images of the point whose details were requested last. If the images field fails to parse,
     * the previous list is kept.
     */
    private List<ImagesBean> imgsList = new ArrayList<>();


    /**
     * The Intent has to carry a LoadMapConfig under "load_map_config", and mapId is taken from it
     * once here.
     */
    public ThematicPointPresenter(Intent intent, ThematicPointInterface pointInterface){
        this.mid = intent.getIntExtra("mid",0);
        this.pointInterface = pointInterface;
        gson = new Gson();
        loadMapConfig = (LoadMapConfig) intent.getSerializableExtra("load_map_config");
        mapId = loadMapConfig.getMapId();
        userId = intent.getStringExtra(USER_ID);
        baseUrl = intent.getStringExtra(BASE_URL);
    }



    public void requestIndoorPointList(int floor){
        // The floor id is mapId followed by 10+floor. The parentheses add the numbers first, so
        // mapId "8" with floor 2 gives "812" rather than "8102".
        requestPointList(mapId+(10+floor),true);
    }
    public void requestOutdoorPointList(){
        // Outdoor points use the suffix "00", so they never clash with indoor ids, which add at
        // least 10 for floors 0 and up.
        requestPointList(mapId+"00",false);
    }


    private void requestPointList(String floorId,boolean indoor){
        ContentEncryption contentEncryption = new ContentEncryption();
        // The secret covers floorId followed by mid, so "812" with mid 5 gives "8125".
        contentEncryption.setContent(floorId+mid, userId);
        FormBody formBody = new FormBody.Builder()
                .add("secret",contentEncryption.toDesString())
                .add("mid", String.valueOf(mid))
                .add("floorid",floorId)
                .build();
        String url = baseUrl + "app/point_list";
        MapRequest.getInstance().post(url,formBody, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {

            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                // Only JsonSyntaxException is caught. A status other than "true" or a failed
                // request leaves the markers as they were.
                try {
                    Type type = new TypeToken<ServerListBean<ThematicPointBean>>(){}.getType();
                    ServerListBean<ThematicPointBean> bean = gson.fromJson(data,type);
                    if(bean.getStatus().equals("true")){
                        downLoadBitmap(bean.getData(),indoor);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The list is stored before any icon loads, so getPointInfoForLatLng can already find points
     * whose icons are still downloading.
     */
    private void downLoadBitmap(final List<ThematicPointBean> points, final boolean indoor){
        if(indoor){
            inPoints = points;
        }else {
            outPoints = points;
        }
        // Picasso's get() blocks, hence the separate thread. Icons load one at a time, resized to
        // 60x60. A failed icon is skipped while the rest continue. setPointMarkers is called from
        // this background thread.
        Runnable runnable = ()->{
            for (int i=0;i<points.size();i++) {
                ThematicPointBean bean = points.get(i);
                try {
                    bean.setIconBitmap(Picasso.with(pointInterface.getApplicationContext()).load(Uri.parse(baseUrl+bean.getIcon())).resize(60,60).get());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            pointInterface.setPointMarkers(points,indoor);
        };
        new Thread(runnable).start();
    }

    /**
     * Outdoor points are searched before indoor ones, and the first point whose LatLng equals the
     * given one is returned. null means there is no exact match or nothing has loaded yet.
     */
    public ThematicPointBean getPointInfoForLatLng(LatLng latLng){
        if(outPoints != null){
            for (ThematicPointBean bean:outPoints){
                if(bean.getLatLng().equals(latLng)){
                    return bean;
                }
            }
        }
        if(inPoints == null){
            return null;
        }

        for (ThematicPointBean bean:inPoints){
            if(bean.getLatLng().equals(latLng)){
                return bean;
            }
        }
        return null;
    }

    /**
     * jsonObject is the raw detail reply from requestPointInfo. It has to hold "categoryid", and
     * the callback below also reads "status" and "name". The progress dialog opened here is closed
     * on both the error path and the success path.
     */
    protected void requestColumnInfo(int pointId,final JsonObject jsonObject){
        pointInterface.showProgressDialog();
        String id = jsonObject.get("categoryid").getAsString();

        try {
            JsonArray jsonArray = jsonObject.getAsJsonArray("images");
            imgsList = gson.fromJson(jsonArray,new TypeToken<List<ImagesBean>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        ContentEncryption contentEncryption = new ContentEncryption();
        contentEncryption.setContent(id, userId);
        FormBody formBody = new FormBody.Builder()
                .add("secret",contentEncryption.toDesString())
                .add("id", id)
                .build();
        // Column definitions are looked up by the point's category id, not by the point id.
        String url = baseUrl + "app/clumnDefine_loadByCid";
        MapRequest.getInstance().post(url,formBody, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {
                pointInterface.cancelProgressDialog();
                Toast.makeText(pointInterface.getApplicationContext(),"网络错误",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                Type type = new TypeToken<ServerListBean<ThematicPointColumnBean>>(){}.getType();
                ServerListBean<ThematicPointColumnBean> bean = gson.fromJson(data,type);
                if(bean.getStatus().equals("true")){
                    List<ThematicPointColumnBean> columnBeanList = bean.getData();
                    // This is the point detail's own status flag, separate from the column reply
                    // status checked just above.
                    if(jsonObject.get("status").getAsBoolean()){
                        for (ThematicPointColumnBean columnBean:columnBeanList){
                            // Only columns that are flagged isShow == 1 and present in the point
                            // JSON get a value. Column "area" with isShow 1 and point JSON
                            // {"area": 120} gets the value "120"; other columns are left as
                            // parsed.
                            if(jsonObject.has(columnBean.getColumnName()) && columnBean.getIsShow() == 1){
                                columnBean.setValue(jsonObject.get(columnBean.getColumnName()).getAsString());
                            }
                        }
                        pointInterface.jumpInfoActivity(jsonObject.get("name").getAsString(), columnBeanList,imgsList);
                    }else {
                        Toast.makeText(pointInterface.getApplicationContext(),"数据错误",Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed after either branch, once the detail screen has been
                    // requested or the error toast has been shown.
                    pointInterface.cancelProgressDialog();
                }else {
                    pointInterface.cancelProgressDialog();
                    Toast.makeText(pointInterface.getApplicationContext(),"网络错误",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 根据点击点id 请求点信息
    public void requestPointInfo(int id) {
        // The detail reply goes to requestColumnInfo without its status being checked here.
        // requestColumnInfo opens the progress dialog, and a failure at this stage still cancels
        // it.
        ContentEncryption contentEncryption = new ContentEncryption();
        contentEncryption.setContent(String.valueOf(id), userId);
        FormBody formBody = new FormBody.Builder()
                .add("secret",contentEncryption.toDesString())
                .add("id",String.valueOf(id))
                .build();
        String url = baseUrl + "app/point_detial";
        MapRequest.getInstance().post(url,formBody, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {
                pointInterface.cancelProgressDialog();
                Toast.makeText(pointInterface.getApplicationContext(),"网络错误",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                // Chains the column request, so details appear only after two successful round
                // trips.
                requestColumnInfo(id,jsonObject);
            }
        });
    }

    public LoadMapConfig getLoadMapConfig() {
        return loadMapConfig;
    }
    public void setLoadMapConfig(LoadMapConfig loadMapConfig) {
        this.loadMapConfig = loadMapConfig;
    }


    public int getMid() {
        return mid;
    }

    public String getMapId() {
        return mapId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
