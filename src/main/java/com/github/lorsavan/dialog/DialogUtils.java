/*
 * Shows one message dialog at a time with an OK and a cancel button, and keeps it in a static
 * field so dismissDialog can close it later. Options arrive as DialogFeature flags. OK runs only
 * the caller's listener, while cancel dismisses the dialog and may finish the activity.
 */
package com.github.lorsavan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.zalmevex.commons.R;

public class DialogUtils {
    static Dialog dialog;

    /**
     * 弹出提示框
     *
     * @param activity
     * @param message
     * @param confirm
     */
    public static void showDialog(final Activity activity, String message, View.OnClickListener confirm) {
        showDialog(activity, message, confirm, DialogFeature.not_Cancelable, DialogFeature.not_finish_Activity);
    }

    /**
     * @param activity
     * @param message
     * @param confirm
     * @param features 是否可以取消，取消时是否关闭activity
     */
    public static void showDialog(final Activity activity, String message, View.OnClickListener confirm, DialogFeature... features) {
        boolean isCancelable = false;
        boolean isFinishActivity = false;
        // Later flags override earlier ones, so (can_Cancelable, not_Cancelable) ends not
        // cancelable. With no flags both stay false.
        for (DialogFeature feature : features) {
            if (feature == DialogFeature.can_Cancelable) isCancelable = true;
            if (feature == DialogFeature.not_Cancelable) isCancelable = false;
            if (feature == DialogFeature.finish_Activity) isFinishActivity = true;
            if (feature == DialogFeature.not_finish_Activity) isFinishActivity = false;
        }

        // A previous dialog is dismissed only when it belongs to the same activity. One owned by
        // another activity is just replaced in the field.
        if (dialog != null && dialog.getOwnerActivity() == activity) dismissDialog();
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(isCancelable);

        View inflate = View.inflate(activity.getApplication(),
                R.layout.dialog_normal, null);
        TextView messageV = (TextView) inflate
                .findViewById(R.id.dialog_message);
        TextView ok = (TextView) inflate
                .findViewById(R.id.dialog_ok);
        TextView cannel = (TextView) inflate
                .findViewById(R.id.dialog_cannel);
        messageV.setText(message);
        // The OK listener does not close the dialog; the caller calls dismissDialog when done.
        ok.setOnClickListener(confirm);
        final boolean finalIsFinishActivity = isFinishActivity;
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (finalIsFinishActivity) activity.finish();
            }
        });

        dialog.setContentView(inflate);
        // Activity.isDestroyed exists only from API 17, so older versions check isFinishing
        // instead. Either way the dialog is not shown over an activity that is going away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    public static void dismissDialog() {
        // The field is cleared only when the dialog was showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
