// Stand-in for OkGo 2.x (not served): GET requests over okhttp3, answered on the main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

public class OkGo {
    static final OkHttpClient client = new OkHttpClient();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
