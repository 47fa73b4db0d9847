/*
 * Handles the response of the version check. The body is parsed as JSON and its versionCode is
 * compared with the local one. A newer server version opens the update prompt; otherwise, when
 * enabled, a toast says the app is current. Listener calls are skipped when no listener is set.
 */
package com.zalmevex.updata;

import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateRequestCallback implements HttpCallBack {

    final UpdateUtil updateUtil;

    UpdateRequestCallback(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    @Override
    public void onError(Call call, IOException e) {
        // A network failure reports the end of the request before the error.
        if (updateUtil.updateListener != null) {
            updateUtil.updateListener.onEndRequest();
            updateUtil.updateListener.onError();
        }
    }

    @Override
    public void onSuccess(Call call, String res) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(res);
            long serverVersionCode = jsonObject.getLong("versionCode");
            // Only a strictly newer server version opens the prompt. Local 12 and server 13 opens
            // it; equal codes do not.
            if (updateUtil.versionCode < serverVersionCode) {
                if (updateUtil.updateListener != null) {
                    updateUtil.updateListener.onEndRequest();
                }
                updateUtil.showUpdateDialog(jsonObject);
            } else {
                if (updateUtil.updateListener != null) {
                    updateUtil.updateListener.onEndRequest();
                }
                if (updateUtil.isShowError) {
                    ToastUtil.showShort(updateUtil.getActivity().getApplicationContext(), "当前版本为最新");
                }
            }
        } catch (JSONException e) {
            // A body that fails to parse ends up here, and so does a field missing when
            // showUpdateDialog reads it. The finally block still reports the end of the request.
            e.printStackTrace();
            if (updateUtil.updateListener != null) {
                updateUtil.updateListener.onError();
            }
        } finally {
            if (updateUtil.updateListener != null) {
                updateUtil.updateListener.onEndRequest();
            }
        }

    }
}
