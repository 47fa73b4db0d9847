/*
 * Handles the confirm button of the update prompt. It closes the prompt and starts the download,
 * taking the package URL and the needUpdate value from the server JSON.
 */
package com.zalmevex.updata;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateOkClickListener implements View.OnClickListener{
    final UpdateUtil updateUtil ;
    final Dialog dialog;
    final JSONObject jsonObject;

    UpdateOkClickListener(UpdateUtil updateUtil, Dialog dialog, JSONObject jsonObject) {
        this.updateUtil = updateUtil;
        this.dialog = dialog;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A non-empty host is prefixed by plain concatenation, so host x and downUrl /y.apk
            // give x/y.apk. A missing key throws, the exception is only printed, and no download
            // starts.
            if (TextUtils.isEmpty(updateUtil.host)) {
                updateUtil.showProgressDialog(jsonObject.getString("downUrl"), jsonObject.getString("needUpdate"));
            } else {
                updateUtil.showProgressDialog(updateUtil.host + jsonObject.getString("downUrl"), jsonObject.getString("needUpdate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
