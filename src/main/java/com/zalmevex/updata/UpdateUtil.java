/*
 * Runs a check-and-update cycle for the app. start sends a GET to url handled by
 * UpdateRequestCallback. When the server reports a newer versionCode, showUpdateDialog opens a
 * prompt whose confirm button calls showProgressDialog. showProgressDialog downloads the package
 * through HttpUtils into UpdateDownloadCallback, which shows progress and starts the install.
 * Configuration comes through the setters, which UpdateUtilBuilder calls in build, and the
 * listener and callback classes read the package-private fields directly.
 */
package com.zalmevex.updata;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lorsavan.http.HttpUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
    Activity activity;
    /**
     * Local version. The server's versionCode must be strictly greater to trigger the prompt.
     */
    long versionCode;
    /**
     * Optional prefix joined to the server's downUrl when it is non-empty.
     */
    String host;
    /**
     * When true, a check that finds no newer version shows a toast.
     */
    boolean isShowError;
    private String url;
    UpdateListener updateListener;
    /**
     * Passed to HttpUtils for the download; start refuses to run without it.
     */
    private Handler handler;
    public final String TAG = "UpdateUtil";

    /**
     * Opens a non-cancelable progress dialog, so only the download callback closes it. It then
     * starts the download into update.apk under the first external cache directory.
     */
    final void showProgressDialog(String url, String needUpdate) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setCancelable(false);
        View root = View.inflate(getActivity().getApplicationContext(), R.layout.update_progress, null);
        dialog.setContentView(root);
        final ProgressBar progressBar = root.findViewById(R.id.progressBar);
        final TextView progress = root.findViewById(R.id.progress);
        dialog.show();
        // The same path goes to the callback, which installs from this path rather than from the
        // File it receives.
        String updatePath = ContextCompat.getExternalCacheDirs(getActivity().getApplicationContext())[0].getAbsolutePath() + "/update.apk";
        HttpUtils.getInstance().downloadFile(getHandler(), url, new File(updatePath), new UpdateDownloadCallback(this, dialog, updatePath, progressBar, progress));
    }

    /**
     * Throws JSONException when content, postTime, versionName or needUpdate is missing, before
     * the dialog is shown.
     */
    public final void showUpdateDialog(final JSONObject jsonObject) throws JSONException {
        Dialog updateDialog = new Dialog(getActivity(), R.style.dialog);
        View root = View.inflate(getActivity().getApplicationContext(), R.layout.update_dialog_layout, null);
        updateDialog.setContentView(root);
        updateDialog.setCanceledOnTouchOutside(false);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        TextView dataTime = root.findViewById(R.id.datatime);
        TextView message = root.findViewById(R.id.message);
        TextView ok = root.findViewById(R.id.ok);
        TextView cannel = root.findViewById(R.id.cannel);
        TextView versionName = root.findViewById(R.id.versionName);
        message.setText(jsonObject.getString("content"));
        // postTime is read as milliseconds since the epoch and shown as year-month-day.
        dataTime.setText(simpleDateFormat.format(new Date(jsonObject.getLong("postTime"))));
        versionName.setText("V" + jsonObject.getString("versionName"));
        // needUpdate equal to Y forces the update: the cancel view is hidden and the back key
        // cannot dismiss the dialog. Any other value keeps both, though taps outside the dialog
        // never close it.
        if (jsonObject.getString("needUpdate").equals("Y")) {
            ok.setText("立即升级");
            cannel.setVisibility(View.GONE);
            updateDialog.setCancelable(false);
        }
        ok.setOnClickListener(new UpdateOkClickListener(this, updateDialog, jsonObject));
        cannel.setOnClickListener(new UpdateCancelClickListener(this, updateDialog));

        // Skips showing while the activity is finishing, since its window is being torn down.
        if (!getActivity().isFinishing()) {
            updateDialog.show();
        }
    }


    public void destory() {

    }

    /**
     * 获取activity
     *
     * @return activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取handler
     *
     * @return handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 获取 host
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * 获取事件监听
     *
     * @return 事件监听
     */
    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    /**
     * 获取url
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取版本号
     *
     * @return versionCode
     */
    public long getVersionCode() {
        return versionCode;
    }

    /**
     * 获取是否显示错误信息
     *
     * @return 是否显示错误信息
     */
    public boolean isShowError() {
        return isShowError;
    }

    /**
     * 设置Activity
     *
     * @param activity Activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置 handler
     *
     * @param handler handle
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置host
     *
     * @param host APK下载地址的前缀
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 设置是否显示错误信息
     *
     * @param showError 是否显示错误信息
     */
    public void setShowError(boolean showError) {
        isShowError = showError;
    }

    /**
     * 设置更新监听
     *
     * @param updateListener UpdateListener
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * 设置url
     *
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置版本号
     *
     * @param versionCode 版本号
     */
    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 开始更新
     */
    public void start() {
        // Needs both a non-empty url and a handler. Otherwise it only logs, sends no request and
        // calls no listener method.
        if (TextUtils.isEmpty(url) || handler == null) {
            Log.e(TAG, "请增加更新地址和handler");
        } else {
            if (updateListener != null) {
                updateListener.onStartRequest();
            }
            HttpUtils.getInstance().get(url, new UpdateRequestCallback(this));
        }
    }
}
