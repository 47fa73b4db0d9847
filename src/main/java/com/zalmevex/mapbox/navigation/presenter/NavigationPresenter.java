/*
 * Holds the route being set up on the navigation options screen as a NavigationBean and keeps a
 * per-map history of such routes. init, called from the constructor, creates an empty bean and
 * reads the map config and its id from the launching intent. addHistory saves the current bean to
 * the private "user" SharedPreferences as a JSON array capped at five entries. getHistory hands
 * the stored list back to the activity.
 */
package com.zalmevex.mapbox.navigation.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.bean.LoadMapConfig;
import com.zalmevex.mapbox.navigation.activity.NavigationOptionsActivity;
import com.zalmevex.mapbox.navigation.bean.NavigationBean;

import java.util.List;

public class NavigationPresenter {

    public static final String LOAD_MAP_CONFIG = "load_map_config";

    private NavigationOptionsActivity activity;

    private Gson gson;
    private NavigationBean navigationBean;
    private String baseUrl;
    /**
     * Taken from the config in init and used as the suffix of the history key, so each map keeps
     * its own list.
     */
    private String mapId;
    private LoadMapConfig loadMapConfig;

    public NavigationPresenter(NavigationOptionsActivity activity){
        this.activity = activity;
        init();
    }

    public void init(){
        navigationBean = new NavigationBean();
        gson = new Gson();
        loadMapConfig = (LoadMapConfig) activity.getIntent().getSerializableExtra(LOAD_MAP_CONFIG);
        mapId = loadMapConfig.getMapId();
    }

    public NavigationBean getNavigationBean() {
        return navigationBean;
    }

    /**
     * addHistory saves whichever bean is current when it is called, so the bean set here is the
     * one stored.
     */
    public void setNavigationBean(NavigationBean navigationBean) {
        this.navigationBean = navigationBean;
    }

    public void addHistory(){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
        String json = sharedPreferences.getString("NavigationBeanHistory"+mapId,"[]");
        JsonArray array = gson.fromJson(json,JsonArray.class);

        boolean equals = false;

        // Each entry is deserialised and compared with NavigationBean.equals; when a match is
        // found, nothing is added or removed.
        for(int i=0;i<array.size();i++){
            JsonObject jsonObject = array.get(i).getAsJsonObject();
            if(gson.fromJson(jsonObject,NavigationBean.class).equals(navigationBean))
                equals = true;
        }

        // When five entries are already stored, a new route evicts the oldest at index 0 before it
        // is appended, keeping a full list at five.
        if(array.size()>=5&&!equals)
            array.remove(0);

        if(!equals)
            array.add(gson.toJsonTree(navigationBean));

        sharedPreferences.edit()
                .putString("NavigationBeanHistory"+mapId,array.toString())
                .apply();

    }

    public void getHistory(){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user",Activity.MODE_PRIVATE);
        String json = sharedPreferences.getString("NavigationBeanHistory"+mapId,"[]");
        // The TypeToken lets Gson return a List of NavigationBean; a missing key yields an empty
        // list through the "[]" default.
        List<NavigationBean>list = gson.fromJson(json,new TypeToken<List<NavigationBean>>(){}.getType());
        activity.setHistory(list);
    }

    public LoadMapConfig getLoadMapConfig(){
        return loadMapConfig;
    }

}
