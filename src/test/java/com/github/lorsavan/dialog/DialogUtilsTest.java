package com.github.lorsavan.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.zalmevex.commons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new dialog on a screen replaces the one it shows; cancel closes and lets go of it. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    @Test
    public void newDialogReplacesTheShownOneAndCancelLetsGo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showDialog(activity, "one", null);
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtils.showDialog(activity, "two", null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());

        second.findViewById(R.id.dialog_cannel).performClick();
        assertFalse(second.isShowing());
        assertNull(DialogUtils.dialog);
    }
}
