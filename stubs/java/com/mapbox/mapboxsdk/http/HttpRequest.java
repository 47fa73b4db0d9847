// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): loads a style or GeoJSON with okhttp3.
package com.mapbox.mapboxsdk.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL off the main thread and hands its body (null when it cannot be had) to the main thread.
 */
public final class HttpRequest {

    public interface ResponseCallback {
        void onResponse(String body);
    }

    private static final String TAG = "Mbgl-HttpRequest";
    private static final OkHttpClient client = new OkHttpClient();

    private HttpRequest() {
    }

    public static void get(final String url, final ResponseCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            Log.w(TAG, "bad url " + url, e);
            main.post(() -> callback.onResponse(null));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "cannot load " + url, e);
                main.post(() -> callback.onResponse(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() ? response.body().string() : null;
                if (body == null) Log.w(TAG, "cannot load " + url + ": HTTP " + response.code());
                response.close();
                main.post(() -> callback.onResponse(body));
            }
        });
    }
}
