package com.zalmevex.huanghuailibrary.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.push(new WeakReference<>(activity));
    }
}
