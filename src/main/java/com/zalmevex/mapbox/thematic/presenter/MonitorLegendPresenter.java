/*
 * Fetches the point categories that belong to one menu id and passes them to a
 * MonitorLegendInterface view as its type list. The menu id, user id and base URL are read from
 * the launching Intent. requestInfo posts the menu id together with a secret derived from it and
 * the user id. The parsed MonitorMenuBean list is shown only when the status is "true". A failed
 * request or any other status leaves the view unchanged. getBaseUrl and getUserId let the view
 * reuse the Intent values.
 */
package com.zalmevex.mapbox.thematic.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.bean.ServerListBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.thematic.bean.MonitorMenuBean;
import com.zalmevex.mapbox.thematic.utils.ContentEncryption;
import com.zalmevex.mapbox.thematic.viewInterface.MonitorLegendInterface;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class MonitorLegendPresenter {

    public static final String USER_ID = "userId";
    public static final String MID = "mid";
    public static final String BASE_URL = "baseUrl";

    private String userId,mid;
    private String baseUrl;

    private Gson gson;

    private MonitorLegendInterface mView;

    public MonitorLegendPresenter(MonitorLegendInterface mView, Intent intent){
        this.mView = mView;
        gson = new Gson();
        baseUrl = intent.getStringExtra(BASE_URL);
        userId = intent.getStringExtra(USER_ID);
        mid = intent.getStringExtra(MID);
    }




    public void requestInfo(){
        // Menu id "100" is replaced by "302" before the request. The field keeps the new value, so
        // both the secret and the form use "302", and so do later calls. mid has to be non-null
        // here because equals is called on it.
        if(mid.equals("100")){
            mid = "302";
        }
        String url = baseUrl + "app/pointCategory_loadByMenuid";
        ContentEncryption contentEncryption = new ContentEncryption();
        contentEncryption.setContent(mid, userId);
        FormBody formBody = new FormBody.Builder()
                .add("secret",contentEncryption.toDesString())
                .add("mid", mid)
                .build();
        // Network errors are ignored, so the type list keeps whatever it showed before.
        MapRequest.getInstance().post(url,formBody, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {

            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                Type type = new TypeToken<ServerListBean<MonitorMenuBean>>(){}.getType();
                ServerListBean<MonitorMenuBean> bean = gson.fromJson(data,type);
                if(bean.getStatus().equals("true")){
                    mView.setTypeList(bean.getData());
                }
            }
        });
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserId() {
        return userId;
    }
}
