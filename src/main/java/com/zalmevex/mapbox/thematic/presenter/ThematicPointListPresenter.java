/*
 * Loads monitoring points for a zone and menu id, grouped by category, and searches them by name
 * on the device. requestList posts mid and the zone id with a secret over both, stores the parsed
 * MonitorMarkBean groups and hands them to the view. search then scans the children of the stored
 * groups without making another request. Until requestList succeeds, search works on an empty list
 * and reports no results.
 */
package com.zalmevex.mapbox.thematic.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.bean.ServerListBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.thematic.bean.MonitorMarkBean;
import com.zalmevex.mapbox.thematic.bean.MonitorMarkChildBean;
import com.zalmevex.mapbox.thematic.utils.ContentEncryption;
import com.zalmevex.mapbox.thematic.viewInterface.ThematicPointListInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ThematicPointListPresenter {

    public static final String USER_ID = "userId";
    public static final String BASE_URL = "baseUrl";

    private String baseUrl,userId;

    private Gson gson;

    private ThematicPointListInterface mView;

    /**
     * Starts empty and is replaced as a whole by each successful requestList, so search always
     * sees the latest zone's points.
     */
    private List<MonitorMarkBean> markBeanList = new ArrayList<>();

    public ThematicPointListPresenter(ThematicPointListInterface mView , Intent intent){
        this.mView = mView;
        gson = new Gson();
        userId = intent.getStringExtra(USER_ID);
        baseUrl = intent.getStringExtra(BASE_URL);
    }

    public void requestList(String zoneId,int mid){
        ContentEncryption contentEncryption = new ContentEncryption();
        // int plus String is string concatenation here, so mid 5 and zoneId "12" give "512".
        contentEncryption.setContent(mid+zoneId, userId);
        String url = baseUrl + "app/location_loadPoint";
        FormBody formBody = new FormBody.Builder()
                .add("secret",contentEncryption.toDesString())
                .add("mid", String.valueOf(mid))
                .add("zoneid",zoneId)
                .build();
        MapRequest.getInstance().post(url,formBody, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {

            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                Type type = new TypeToken<ServerListBean<MonitorMarkBean>>(){}.getType();
                ServerListBean<MonitorMarkBean> bean = gson.fromJson(data,type);
                if(bean.getStatus().equals("true")){
                    // The stored list and the list shown are the same data, so search results
                    // always match the markers on screen.
                    markBeanList = bean.getData();
                    mView.setMarkList(bean.getData());
                }
            }
        });
    }


    /**
     * Case-sensitive substring match on child names, keeping group order. An empty query matches
     * every child, because indexOf("") is 0.
     */
    public void search(String data){
        List<MonitorMarkChildBean> temp = new ArrayList<>(20);
        for (MonitorMarkBean markBean:markBeanList){
            for (MonitorMarkChildBean bean:markBean.getChild()){
                if(bean.getName().indexOf(data) != -1){
                    temp.add(bean);
                }
            }
        }
        mView.setSearchResult(temp);
    }
}
