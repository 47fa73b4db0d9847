package com.github.lorsavan.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求，回调都在主线程
 */
public class HttpUtils {
    private static HttpUtils instance;
    private OkHttpClient client = new OkHttpClient();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtils getInstance() {
        if (instance == null) instance = new HttpUtils();
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void get(String url, HttpCallBack callBack, HttpFeature... features) {
        request(new Request.Builder().url(url).build(), callBack, features);
    }

    public void post(String url, RequestBody body, HttpCallBack callBack, HttpFeature... features) {
        request(new Request.Builder().url(url).post(body).build(), callBack, features);
    }

    private void request(Request request, final HttpCallBack callBack, HttpFeature... features) {
        OkHttpClient httpClient = client;
        for (HttpFeature feature : features) {
            if (feature instanceof HttpTimeOutFeature) {
                int time = ((HttpTimeOutFeature) feature).getTime_out();
                httpClient = client.newBuilder().connectTimeout(time, TimeUnit.SECONDS)
                        .readTimeout(time, TimeUnit.SECONDS).writeTimeout(time, TimeUnit.SECONDS).build();
            }
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callBack.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final String body = response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callBack.onSuccess(call, body));
                    } else {
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * 下载文件，进度和结果通过handler回到调用线程
     */
    public void downloadFile(final Handler handler, String url, final File file, final HttpFileCallBack callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(() -> callBack.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final long total = response.body().contentLength();
                long progress = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        progress += len;
                        final long current = progress;
                        handler.post(() -> callBack.onProgress(current, total));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.post(() -> callBack.onSuccess(call, file));
            }
        });
    }
}
