/*
 * Callback for a text HTTP request: onError gets the I/O failure, and onSuccess gets the response
 * body as a string.
 */
package com.github.lorsavan.http;

import java.io.IOException;

import okhttp3.Call;

public interface HttpCallBack {
    public void onError(Call call, IOException e);

    public void onSuccess(Call call, String body);

}
