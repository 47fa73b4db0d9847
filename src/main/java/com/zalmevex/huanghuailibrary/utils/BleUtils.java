/*
 * Saves a JSON string of BLE entries in private shared preferences and reads it back as a list by
 * parsing it into a ServerListBean wrapper.
 */
package com.zalmevex.huanghuailibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.mvp.bean.ServerListBean;
import com.zalmevex.huanghuailibrary.model.orderSeat.bean.BleBean;

import java.util.List;

public class BleUtils {

    public static void saveInfo(Context context, String json) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ble", Context.MODE_PRIVATE);
        // commit() writes synchronously and replaces any list saved earlier under the same key.
        sharedPreferences.edit().putString("list", json).commit();
    }

    public static List<BleBean> getInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ble", Context.MODE_PRIVATE);
        // Falls back to an empty JSON object when nothing has been saved, so parsing has valid
        // input.
        String json = sharedPreferences.getString("list", "{}");
        TypeReference<ServerListBean<BleBean>> typeReference = new TypeReference<ServerListBean<BleBean>>() {
        };
        ServerListBean<BleBean> bleBeanBaseBean = JSON.parseObject(json, typeReference);
        return bleBeanBaseBean.getData();
    }
}
