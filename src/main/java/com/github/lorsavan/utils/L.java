package com.github.lorsavan.utils;

import android.util.Log;

public class L {
    private static final String TAG = "lorsavan";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
