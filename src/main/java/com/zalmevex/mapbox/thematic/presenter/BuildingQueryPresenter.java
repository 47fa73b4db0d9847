/*
 * Runs a paged energy-statistics query for one building polygon and feeds the results to a
 * BuildingQueryInterface view. The constructor reads the map config, user id, base URL and polygon
 * id and name from the launching Intent. requestFloorInfo loads the map's floors into the view.
 * requestInfo posts the date range, floor and meter type taken from the view. A refresh restarts
 * at page 1 and replaces the list, while loadMore advances the page and appends. page, totalPage
 * and hasNext are shared by requestInfo, its callback and isHasNextPage, so isHasNextPage should
 * run before each load-more.
 */
package com.zalmevex.mapbox.thematic.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.bean.LoadMapConfig;
import com.zalmevex.mapbox.bean.ServerListBean;
import com.zalmevex.mapbox.floor.MapFloorInfoBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.thematic.bean.BuildingDayEnergyBean;
import com.zalmevex.mapbox.thematic.utils.ContentEncryption;
import com.zalmevex.mapbox.thematic.viewInterface.BuildingQueryInterface;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class BuildingQueryPresenter {

    /**
     * Intent extra keys; the map config is read under the literal key "load_map_config", not under
     * LOAD_MAP_CONFIG's value.
     */
    public static final String USER_ID = "userId";
    public static final String LOAD_MAP_CONFIG = "loadMapConfig";
    public static final String BASE_URL = "baseUrl";
    public static final String POLYGON_ID = "polygonId";
    public static final String POLYGON_NAME = "polygonName";

    private BuildingQueryInterface mView;

    private Gson gson;

    private String mapId,apiUrl,userId,baseUrl,polygonId;
    private LoadMapConfig loadMapConfig;
    // 页数
    private int page = 1,totalPage=1;
    // 是否还有更多
    private boolean hasNext = true;

    /**
     * The Intent has to carry a LoadMapConfig under "load_map_config". The feature name is pushed
     * to the view at once, before any request.
     */
    public BuildingQueryPresenter(BuildingQueryInterface mView, Intent intent){
        this.mView = mView;
        gson = new Gson();

        loadMapConfig = (LoadMapConfig) intent.getSerializableExtra("load_map_config");
        mapId = loadMapConfig.getMapId();
        apiUrl = loadMapConfig.getApiUrl();

        userId = intent.getStringExtra(USER_ID);
        baseUrl = intent.getStringExtra(BASE_URL);

        polygonId = intent.getStringExtra(POLYGON_ID);
        mView.setFeatureName(intent.getStringExtra(POLYGON_NAME));
    }

    /**
     * Floors are fetched by apiUrl and mapId. A failed request is ignored, and a status other than
     * "true" leaves the floor view untouched.
     */
    public void requestFloorInfo(){
        MapRequest.getInstance().getFloorConfig(apiUrl, mapId, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {

            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                Type type = new TypeToken<ServerListBean<MapFloorInfoBean>>(){}.getType();
                ServerListBean<MapFloorInfoBean> bean = gson.fromJson(data,type);
                if(bean.getStatus().equals("true")){
                    mView.setFloorView(bean.getData());
                }
            }
        });
    }
    public void requestInfo(boolean loadMore){
        // hasNext is only refreshed by isHasNextPage, so this guard uses whatever value that
        // method last computed.
        if(loadMore && !hasNext){
            return;
        }
        if(loadMore){
            page ++;
        }else {
            page = 1;
        }
        ContentEncryption contentEncryption = new ContentEncryption();

        // The secret covers polygonId, end date, floor, type, page and start date, joined in that
        // order. For example, polygon "7", floor "3", type 2 and page 1 give "7" + end + "3" + "2"
        // + "1" + start. Changing any value or the order changes the secret.
        contentEncryption.setContent(polygonId+mView.getEndDate()+mView.getSelectedFloor()+mView.getType()+page+mView.getStartDate(), userId);

        String url = baseUrl + "app/energy_bulidStatistics";

        FormBody formBody = new FormBody.Builder()
                .add("secret",contentEncryption.toDesString())
                .add("buildid",polygonId)
                .add("flishTime", mView.getEndDate())
                .add("floorids", mView.getSelectedFloor())
                .add("metertype", String.valueOf(mView.getType()))
                .add("page", String.valueOf(page))
                .add("startTime", mView.getStartDate())
                .build();

        MapRequest.getInstance().post(url,formBody, new MapRequest.Callback() {
            @Override
            public void onError(Exception e, int code) {
                // Undoes the page step taken above, so page again names the last page that was
                // loaded.
                page--;
            }

            @Override
            public void onSuccess(String data, boolean isNew) {
                Type type = new TypeToken<ServerListBean<BuildingDayEnergyBean>>(){}.getType();
                ServerListBean<BuildingDayEnergyBean> bean = gson.fromJson(data,type);
                if(!bean.getStatus().equals("true")){
                    // A rejected reply also rolls the page back and leaves the list as it was.
                    page--;
                    return;
                }
                // Page 1 replaces the list and later pages append to it.
                if(page == 1){
                    mView.initListView(bean.getData());
                }else {
                    mView.addListView(bean.getData());
                }
                // If the reply has no total, totalPage falls back to the current page, so
                // isHasNextPage then reports no more pages. With page 2 and a total of "5", three
                // more pages remain.
                totalPage = bean.getTotalPage() == null ? page : Integer.parseInt(bean.getTotalPage());
            }
        });
    }

    /**
     * Compares the last loaded page with totalPage. Page 5 of 5 gives false, and requestInfo(true)
     * then returns without sending a request.
     */
    public boolean isHasNextPage(){
        if(page >= totalPage){
            hasNext = false;
        }else {
            hasNext = true;
        }
        return hasNext;
    }

    public String getMapId() {
        return mapId;
    }
}
