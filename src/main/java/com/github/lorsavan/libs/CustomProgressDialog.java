package com.github.lorsavan.libs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalmevex.commons.R;

/**
 * 全局加载框
 */
public class CustomProgressDialog {
    private static Dialog dialog;
    private static Activity owner;

    public static void createDialog(Activity activity, String message) {
        disMissDialog();
        if (activity.isFinishing()) return;
        View view = View.inflate(activity, R.layout.dialog_progress, null);
        ((TextView) view.findViewById(R.id.dialog_progress_message)).setText(message);
        ((LoadingView) view.findViewById(R.id.dialog_progress_loading)).start();
        owner = activity;
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void disMissDialog() {
        if (dialog != null) {
            if (dialog.isShowing() && !owner.isDestroyed()) dialog.dismiss();
            dialog = null;
            owner = null;
        }
    }
}
