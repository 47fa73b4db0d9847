/*
 * Click handler that closes the dialog it was built with by cancelling it, so any cancel listener
 * set on that dialog runs.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final LibraryMapFragment fragment;
    final Dialog dialog;

    DialogCancelClickListener(LibraryMapFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
