package com.github.lorsavan.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Toast;

import com.zalmevex.commons.R;

public class ToastUtil {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortWarn(Context context, String message) {
        show(context, message, R.color.toast_warn);
    }

    public static void showShortError(Context context, String message) {
        show(context, message, R.color.toast_error);
    }

    public static void showShortTrue(Context context, String message) {
        show(context, message, R.color.toast_true);
    }

    private static void show(Context context, String message, int color) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view != null && view.getBackground() != null) {
            view.getBackground().setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
        }
        toast.show();
    }
}
