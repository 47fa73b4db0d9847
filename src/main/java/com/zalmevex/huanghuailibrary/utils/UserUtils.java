package com.zalmevex.huanghuailibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.mvp.bean.ServerBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.UserBean;

/**
 * 用户信息保存
 */
public class UserUtils {
    private static final String NAME = "user";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    //借书证号(服务端返回的jszh)
    public static String getUserId(Context context) {
        return getPreferences(context).getString("userId", "");
    }

    public static void saveUserId(Context context, String userId) {
        getPreferences(context).edit().putString("userId", userId).apply();
    }

    //登录时输入的卡号
    public static String getUserCode(Context context) {
        return getPreferences(context).getString("userCode", "");
    }

    public static void saveUserCode(Context context, String userCode) {
        getPreferences(context).edit().putString("userCode", userCode).apply();
    }

    public static String getUserPassWord(Context context) {
        return getPreferences(context).getString("passWord", "");
    }

    public static void saveUserPassWord(Context context, String passWord) {
        getPreferences(context).edit().putString("passWord", passWord).apply();
    }

    //权限 "0"普通用户 其它为管理员
    public static String getResouce(Context context) {
        return getPreferences(context).getString("resouce", "0");
    }

    public static void saveResouce(Context context, String resouce) {
        getPreferences(context).edit().putString("resouce", resouce).apply();
    }

    //上次获取验证码的时间
    public static long getLastVerify(Context context) {
        return getPreferences(context).getLong("lastVerify", 0);
    }

    public static void saveLastVerify(Context context) {
        saveLastVerify(context, System.currentTimeMillis());
    }

    public static void saveLastVerify(Context context, long time) {
        getPreferences(context).edit().putLong("lastVerify", time).apply();
    }

    //借阅信息
    public static void saveBorrowInquiry(Context context, String json) {
        getPreferences(context).edit().putString("borrowInquiry", json).apply();
    }

    public static ServerBean<UserBean> getBorrowInquiry(Context context) {
        String json = getPreferences(context).getString("borrowInquiry", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, new TypeReference<ServerBean<UserBean>>() {
        });
    }
}
