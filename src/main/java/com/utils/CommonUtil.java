/*
 * Checks camera availability by opening the default camera; an exception means unavailable, and a
 * successful open is released at once.
 */
package com.utils;

import android.hardware.Camera;

public class CommonUtil {
    /**
     * 判断照相机硬件是否可用
     */
    public static boolean isCameraCanUse() {
        boolean flag = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            flag = true;
        } catch (Exception e) {
        }
        if (flag && mCamera != null) {
            mCamera.release();
        }
        return flag;
    }
}
