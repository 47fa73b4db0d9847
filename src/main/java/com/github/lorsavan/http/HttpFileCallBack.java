/*
 * Callback for a file download: onProgress reports progress against the total, onSuccess gives the
 * finished file, and onError gives the I/O failure.
 */
package com.github.lorsavan.http;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public interface HttpFileCallBack {
    public void onError(Call call, IOException e);

    public void onSuccess(Call call, File file);

    public void onProgress(long progress, long total);
}
