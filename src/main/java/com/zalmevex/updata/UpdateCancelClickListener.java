/*
 * Click listener for the update prompt's cancel view. It dismisses the given dialog, and the
 * isShowing check leaves a dialog that is already closed alone.
 */
package com.zalmevex.updata;

import android.app.Dialog;
import android.view.View;

class UpdateCancelClickListener implements View.OnClickListener{

    final UpdateUtil updateUtil;
    final Dialog dialog;

    UpdateCancelClickListener(UpdateUtil updateUtil, Dialog dialog) {
        this.updateUtil = updateUtil;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
