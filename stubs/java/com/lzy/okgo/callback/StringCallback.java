// Stand-in for OkGo 2.x (not served): the answer to a request, as text.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    public abstract void onError(Call call, Response response, Exception e);
}
