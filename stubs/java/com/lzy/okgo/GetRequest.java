// Stand-in for OkGo 2.x (not served): a GET request with query parameters.
package com.lzy.okgo;

import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private final HttpUrl.Builder url;

    GetRequest(String url) {
        this.url = HttpUrl.parse(url).newBuilder();
    }

    public GetRequest params(String key, String value) {
        if (value != null) {
            url.addQueryParameter(key, value);
        }
        return this;
    }

    public void execute(final StringCallback callback) {
        OkGo.client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.mainHandler.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        OkGo.mainHandler.post(() -> callback.onSuccess(body, call, response));
                    } else {
                        OkGo.mainHandler.post(() -> callback.onError(call, response, new IOException("HTTP " + response.code())));
                    }
                } catch (IOException e) {
                    OkGo.mainHandler.post(() -> callback.onError(call, response, e));
                }
            }
        });
    }
}
