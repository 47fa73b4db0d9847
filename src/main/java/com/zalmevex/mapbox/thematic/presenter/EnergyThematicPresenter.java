/*
 * Loads total energy statistics for one building and shows them in an EnergyThematicInterface
 * view. requestBuildingInfo shows a progress view and posts the building id with a secret that
 * ContentEncryption derives from that id and the user id. The reply is parsed as a
 * BuildingEnergyBean. A failed request and a false status both lead to noneEnergyInfo. userId and
 * baseUrl come from the launching Intent and are exposed through getters.
 */
package com.zalmevex.mapbox.thematic.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.thematic.bean.BuildingEnergyBean;
import com.zalmevex.mapbox.thematic.utils.ContentEncryption;
import com.zalmevex.mapbox.thematic.viewInterface.EnergyThematicInterface;

import okhttp3.FormBody;

public class EnergyThematicPresenter {
    public static final String USER_ID = "userId";
    public static final String BASE_URL = "baseUrl";
    private String userId;
    private String baseUrl;
    private EnergyThematicInterface mView;

    private Gson gson;

    public EnergyThematicPresenter(Intent intent, EnergyThematicInterface view){
        this.mView = view;
        gson = new Gson();
        userId = intent.getStringExtra(USER_ID);
        baseUrl = intent.getStringExtra(BASE_URL);
    }


    public void requestBuildingInfo(final String buildId){
        // The progress view is shown before the request, and both callback paths then call either
        // setEnergyInfo or noneEnergyInfo.
        mView.showLoadProgressView();
        // Each call builds its own ContentEncryption, so calls share no encryption state.
        ContentEncryption contentEncryption = new ContentEncryption();
        contentEncryption.setContent(buildId, userId);

        FormBody formBody = new FormBody.Builder()
                .add("secret",contentEncryption.toDesString())
                .add("buildid",buildId)
                .build();
        String url = baseUrl + "app/energy_bulidTotalStatistics";
        MapRequest.getInstance().post(url,formBody, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {
                mView.noneEnergyInfo();
            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                BuildingEnergyBean bean = gson.fromJson(data,BuildingEnergyBean.class);
                // Success is the bean's boolean status flag, unlike the other endpoints here,
                // which compare a status string with "true".
                if(bean.isStatus()){
                    mView.setEnergyInfo(bean);
                }else {
                    mView.noneEnergyInfo();
                }
            }
        });
    }

    public String getUserId() {
        return userId;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
}
