package com.zalmevex.mapbox;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.zalmevex.mapbox.bean.MapConfigBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图管理器基类：持有地图及其配置，地图配置按 mapId 缓存
 */
public abstract class AbstractManager {
    private static final Map<String, MapConfigBean> mapConfigs = new HashMap<>();

    protected Context context;
    protected Handler handler;
    protected Gson gson;
    protected String mapId;
    protected MapboxMap mapboxMap;
    private String API_URL;
    private String MAP_URL;

    public static MapConfigBean get(String mapId) {
        return mapConfigs.get(mapId);
    }

    public void attach(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void loadMapConfig() {
        requestMapConfig();
    }

    protected void requestMapConfig() {
        MapRequest.getInstance().getMapConfig(API_URL, mapId, new MapRequest.Callback() {
            @Override
            public void onSuccess(String json, boolean isNew) {
                MapConfigBean bean = gson.fromJson(json, MapConfigBean.class);
                if (bean == null || !"true".equals(bean.getStatus())) {
                    onConfigureGetError(new Exception("NO MAP CONFIG"));
                    return;
                }
                mapConfigs.put(mapId, bean);
                onConfigureGet(bean);
            }

            @Override
            public void onError(Exception e, int code) {
                onConfigureGetError(e);
            }
        });
    }

    public abstract void onConfigureGet(MapConfigBean configBean);

    public abstract void onConfigureGetError(Exception e);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getAPI_URL() {
        return API_URL;
    }

    public void setAPI_URL(String API_URL) {
        this.API_URL = API_URL;
    }

    public void setMAP_URL(String MAP_URL) {
        this.MAP_URL = MAP_URL;
    }
}
