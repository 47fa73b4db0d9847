package com.zalmevex.mapbox.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmevex.mapbox.routing.RouteLatLon;
import com.zalmevex.mapbox.utils.MapKeyUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * 地图数据请求：结果存入本地缓存，网络或服务出错时返回缓存的结果；回调在主线程
 */
public class MapRequest {
    private static Context context;
    private static MapRequest instance;
    private OkHttpClient client = new OkHttpClient();
    private Handler handler = new Handler(Looper.getMainLooper());

    public static void setContext(Context context) {
        MapRequest.context = context;
    }

    public static synchronized MapRequest getInstance() {
        if (instance == null) instance = new MapRequest();
        return instance;
    }

    public void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(url, e, -1, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailed(url, new IOException("HTTP " + response.code()), response.code(), callback);
                    return;
                }
                try {
                    String json = response.body().string();
                    File file = cacheFile(url);
                    boolean isNew = !json.equals(readCache(file));
                    if (isNew) {
                        file.getParentFile().mkdirs();
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            sink.writeUtf8(json);
                        }
                    }
                    handler.post(() -> callback.onSuccess(json, isNew));
                } catch (IOException e) {
                    onFailed(url, e, -1, callback);
                }
            }
        });
    }

    private void onFailed(String url, Exception e, int code, Callback callback) {
        String cache = readCache(cacheFile(url));
        handler.post(() -> {
            if (cache != null) callback.onSuccess(cache, false);
            else callback.onError(e, code);
        });
    }

    private File cacheFile(String url) {
        return new File(context.getCacheDir(), "map_request/" + ByteString.encodeUtf8(url).md5().hex());
    }

    private String readCache(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    private String keyUrl() {
        return MapKeyUtils.getKeyUrl(context);
    }

    public void getMapConfig(String apiUrl, String mapId, Callback callback) {
        get(apiUrl + "mapconfig/" + mapId + keyUrl(), callback);
    }

    public void getFloorConfig(String apiUrl, String mapId, Callback callback) {
        get(apiUrl + "floors/" + mapId + keyUrl(), callback);
    }

    public void getNavigationGraph(String apiUrl, String mapId, Callback callback) {
        get(apiUrl + "routedata/" + mapId + keyUrl(), callback);
    }

    public void getNavigationPathPoints(String url, String mapId, RouteLatLon start, RouteLatLon end, String routeType, Callback callback) {
        get(url + "routing/" + mapId + keyUrl()
                + "?start=" + start.getLat() + "," + start.getLon() + "," + start.getFloor()
                + "&end=" + end.getLat() + "," + end.getLon() + "," + end.getFloor()
                + "&type=" + routeType, callback);
    }

    public void getTransparentPolygons(String apiUrl, String mapId, Callback callback) {
        get(apiUrl + "transparentpolygons/" + mapId + keyUrl(), callback);
    }

    public interface Callback {
        /**
         * @param isNew false: 与上次结果相同，或网络出错时取自缓存
         */
        void onSuccess(String json, boolean isNew);

        void onError(Exception e, int code);
    }
}
