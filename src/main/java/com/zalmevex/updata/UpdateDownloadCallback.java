/*
 * Receives the download of an update package. It shows progress in the dialog's bar and text, and
 * on success it closes the dialog and launches the system installer on the file at path. On error
 * it shows a toast and closes the dialog.
 */
package com.zalmevex.updata;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lorsavan.http.HttpFileCallBack;
import com.github.lorsavan.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;

class UpdateDownloadCallback implements HttpFileCallBack {

    final UpdateUtil updateUtil;
    final Dialog dialog;
    final String path;
    final ProgressBar progressBar;
    final TextView progressText;

    UpdateDownloadCallback(UpdateUtil updateUtil,
                           Dialog dialog,
                           String path,
                           ProgressBar progressBar,
                           TextView progressText) {
        this.updateUtil = updateUtil;
        this.dialog = dialog;
        this.path = path;
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    @Override
    public void onError(Call call, IOException e) {
        ToastUtil.showShort(updateUtil.getActivity().getApplicationContext(), "下载出错");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onProgress(long cur, long total) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The percentage is cur divided by total in float, times 100, then truncated. For example,
        // 3 MB of 12 MB gives 25.
        progressBar.setProgress((int) (((float) cur / (float) total) * 100));
        // Both sizes are shown in mebibytes with two decimals; 1572864 bytes becomes 1.50Mb.
        progressText.setText(decimalFormat.format(cur / (1024.0 * 1024)) +"Mb/" + decimalFormat.format(total / (1024.0 * 1024)) +"Mb" );
    }

    @Override
    public void onSuccess(Call call, File file) {
        ToastUtil.showShort(updateUtil.getActivity().getApplicationContext(), "下载成功");

        if (dialog.isShowing()) {
            dialog.dismiss();
        }


        // This URI is built on every API level. The authority must match a FileProvider declared
        // for the app, or getUriForFile throws.
        Uri apkUri = FileProvider.getUriForFile(updateUtil.getActivity().getApplicationContext(), "com.zalmevex.huanghuailibrary.provider", new File(this.path));
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the installer gets a content URI plus a read grant, because file URIs cannot
        // be shared across apps there. Older levels use the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(new File(this.path)), "application/vnd.android.package-archive");
        }
        updateUtil.activity.startActivity(installIntent);
    }
}
