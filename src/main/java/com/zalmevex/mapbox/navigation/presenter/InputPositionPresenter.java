/*
 * Backs the input-position screen: it reads the map config from the launching intent, starts a
 * location engine, and supplies the activity with the current location, a per-map history and
 * server search results. The constructor runs init, and the other methods use the config and
 * engine that init sets. History is kept as a JSON array in the private "user" SharedPreferences
 * under a key suffixed with the map id, capped at five entries. stopLocation stops the engine that
 * init started.
 */
package com.zalmevex.mapbox.navigation.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.bean.LoadMapConfig;
import com.zalmevex.mapbox.bean.ServerListBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.location.MixLocationEngine;
import com.zalmevex.mapbox.navigation.activity.InputPositionActivity;
import com.zalmevex.mapbox.navigation.bean.LocationBean;
import com.zalmevex.mapbox.search.bean.SearchResultBean;

import java.util.List;

public class InputPositionPresenter {

    /**
     * Intent extra key from which init reads the Serializable LoadMapConfig.
     */
    public static final String LOAD_MAP_CONFIG = "load_map_config";

    private Gson gson;
    private InputPositionActivity activity;
    private LoadMapConfig loadMapConfig;
    private MixLocationEngine mixLocationEngine;

    public InputPositionPresenter(InputPositionActivity activity){
        this.activity = activity;
        init();
    }

    public void init(){
        gson = new Gson();
        loadMapConfig = (LoadMapConfig) activity.getIntent().getSerializableExtra(LOAD_MAP_CONFIG);
        mixLocationEngine = new MixLocationEngine(activity.getApplicationContext());
        // Location starts at once so that getNowLocation can find a last known fix later.
        mixLocationEngine.startLocation();
    }

    /**
     * 获取当前位置
     */
    @SuppressWarnings("ResourceType")
    public void getNowLocation(){
        // Either fine or coarse permission is enough; the toast appears only when both are
        // missing.
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity,"定位权限未授予",Toast.LENGTH_SHORT).show();
        } else {

            // This takes the engine's last known fix rather than waiting for a new one, so soon
            // after startup it can be null and the user is asked to wait.
            Location location = mixLocationEngine.getLastLocation();

            if(mixLocationEngine!=null&&location!=null){
                LocationBean locationBean = new LocationBean();
                locationBean.setType(1); //1 -> 当前位置
                locationBean.setName("我的位置"); //名称
                locationBean.setLat(location.getLatitude()); //纬度
                locationBean.setLon(location.getLongitude()); //经度
                activity.setLocation(locationBean);
            }else{
                Toast.makeText(activity,"定位服务未启动，请稍等。",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 添加历史记录
     * @param locationBean
     */
    public void addHistory(LocationBean locationBean){

        SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
        // The "[]" default lets the first call start from an empty array.
        String json = sharedPreferences.getString("inputPositionHistory"+loadMapConfig.getMapId(),"[]");
        JsonArray array = gson.fromJson(json,JsonArray.class);

        boolean equals = false;

        // Each stored entry is turned back into a LocationBean, so a match depends on
        // LocationBean.equals rather than on the JSON text.
        for(int i=0;i<array.size();i++){
            JsonObject jsonObject = array.get(i).getAsJsonObject();
            if(gson.fromJson(jsonObject,LocationBean.class).equals(locationBean))
                equals = true;
        }

        // Example: with five stored entries and a new location, index 0 (the oldest) is dropped
        // and the new one is appended, leaving five. A location already present leaves the array
        // as it was, without moving it to the end.
        if(array.size()>=5&&!equals)
            array.remove(0);

        if(!equals)
            array.add(gson.toJsonTree(locationBean));

        // apply writes asynchronously, and the array is written back even when nothing changed.
        sharedPreferences.edit()
                .putString("inputPositionHistory"+loadMapConfig.getMapId(),array.toString())
                .apply();
    }

    /**
     * 获取历史记录
     */
    public void getHistory(){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user",Activity.MODE_PRIVATE);
        String json = sharedPreferences.getString("inputPositionHistory"+loadMapConfig.getMapId(),"[]");
        // The TypeToken lets Gson build a List of LocationBean instead of generic maps.
        List<LocationBean>list = gson.fromJson(json,new TypeToken<List<LocationBean>>(){}.getType());
        activity.setHistory(list);
    }

    public void searchPoint(String keywords){

        activity.showProgressDialog("搜索中");

        // Keywords and map id are joined into the query string exactly as given.
        String url = loadMapConfig.getSearchUrl() +"map_search"
                +"?keywords="+keywords
                +"&zoneid="+loadMapConfig.getMapId();

        MapRequest.getInstance()
                .get(url, new MapRequest.Callback() {
                    @Override
                    public void onError(Exception e, int code) {
                        // On a request error only the progress dialog is closed; no message is
                        // shown.
                        activity.cancelProgressDialog();
                    }

                    @Override
                    public void onSuccess(String json, boolean isNew) {
                        ServerListBean<SearchResultBean> bean = gson.fromJson(json,new TypeToken<ServerListBean<SearchResultBean>>(){}.getType());
                        // Status is compared as the string "true". Any other value closes the
                        // dialog, shows an error toast and finishes the activity.
                        if(bean.getStatus().equals("true")){

                            // After the toast, an empty result is still passed to setSearchResult.
                            if(bean.getData().size()==0){
                                Toast.makeText(activity,"没有搜索到内容",Toast.LENGTH_SHORT).show();
                            }

                            activity.setSearchResult(bean.getData());
                            activity.cancelProgressDialog();
                        }else {
                            activity.cancelProgressDialog();
                            Toast.makeText(activity,"数据错误",Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }

                    }
                });

    }

    public LoadMapConfig getLoadMapConfig(){
        return loadMapConfig;
    }
    public void stopLocation(){
        mixLocationEngine.stopLocation();
    }
}
