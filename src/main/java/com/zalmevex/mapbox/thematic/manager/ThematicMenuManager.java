/*
 * Fetches a user's thematic menu list from the server and delivers it through Callback.
 * getMenuAsync builds a GET URL that carries a secret made by ContentEncryption from the user id,
 * and hands the reply to doResult. doResult parses the reply with Gson into a ServerListBean of
 * MenuBean and reports success only for status "true". A failed request is reported as
 * NETWORK_ERROR and any other status as DATA_ERROR.
 */
package com.zalmevex.mapbox.thematic.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.bean.ServerListBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.thematic.bean.MenuBean;
import com.zalmevex.mapbox.thematic.utils.ContentEncryption;

import java.lang.reflect.Type;
import java.util.List;

public class ThematicMenuManager {
    /**
     * Codes passed to Callback.onError: NETWORK_ERROR when the request itself fails, DATA_ERROR
     * when the server replies with a status other than "true".
     */
    public static final int NETWORK_ERROR = -1;
    public static final int DATA_ERROR = -2;

    public interface Callback{
        void onError(int errorCode);
        void onSuccess(List<MenuBean> menuList);
    }

    private String baseUrl;
    private Gson gson;
    /**
     * One instance is reused by every getMenuAsync call, which overwrites its content before
     * encoding the secret.
     */
    private ContentEncryption contentEncryption;

    public ThematicMenuManager(String baseUrl){
        this.baseUrl = baseUrl;
        gson = new Gson();
        contentEncryption = new ContentEncryption();
    }

    public void getMenuAsync(String userId, final Callback callback){
        contentEncryption.setContent("",userId);
        // baseUrl is joined without a separator, so it has to end with "/" for the path to be well
        // formed.
        String url = baseUrl+"app/mapMenu_loadMenu?secret="
                +contentEncryption.toDesString();
        MapRequest.getInstance()
                .get(url, new MapRequest.Callback() {
                    @Override
                    public void onError(Exception e, int code) {
                        callback.onError(NETWORK_ERROR);
                    }

                    @Override
                    public void onSuccess(String data, boolean isNew) {
                        doResult(data,callback);
                    }
                });
    }

    private void doResult(String json, Callback callback) {
        Type type = new TypeToken<ServerListBean<MenuBean>>(){}.getType();
        ServerListBean<MenuBean> bean = gson.fromJson(json,type);
        // Only the exact string "true" counts as success; any other status, including "TRUE", goes
        // to DATA_ERROR.
        if(bean.getStatus().equals("true")){
            callback.onSuccess(bean.getData());
        }else {
            callback.onError(DATA_ERROR);
        }
    }
}
