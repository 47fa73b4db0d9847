/*
 * Callbacks an app registers to follow the update check's request lifecycle.
 */
package com.zalmevex.updata;

public interface UpdateListener {
    void onStartRequest();

    void onEndRequest();

    void onError();

    void onSuccess();

    void onProgress(long total, long progress);
}
