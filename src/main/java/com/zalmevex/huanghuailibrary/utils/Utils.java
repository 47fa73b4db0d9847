package com.zalmevex.huanghuailibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.zalmevex.huanghuailibrary.model.mainTab.bean.UpdateBean;
import com.zalmevex.updata.UpdateUtilBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static Utils instance;

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /**
     * 按名称取资源图片，如 stringToBitMap("qidian", "drawable", context)
     */
    public Bitmap stringToBitMap(String name, String defType, Context context) {
        int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    //设备标识，上传为mobileMac
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getDateFromMillisecond(long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millisecond));
    }

    public static void showDialog(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * 版本更新对话框，确定后下载并安装APK(com.zalmevex.updata)
     *
     * @param forceUpdate 强制更新，不可取消
     */
    public static void updateDialog(Activity activity, UpdateBean updateBean, boolean forceUpdate) {
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("content", updateBean.getContent())
                    .put("postTime", updateBean.getPostTime())
                    .put("versionName", updateBean.getVersionName())
                    .put("needUpdate", forceUpdate ? "Y" : "N")
                    .put("downUrl", updateBean.getDownUrl());
            new UpdateUtilBuilder(activity)
                    .setHandler(new Handler(Looper.getMainLooper()))
                    .build()
                    .showUpdateDialog(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
