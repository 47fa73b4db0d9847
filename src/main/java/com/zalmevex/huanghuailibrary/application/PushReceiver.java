package com.zalmevex.huanghuailibrary.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收JPush自定义消息，保存后通过EventBus分发(PushNotifyBean)
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String PREFERENCES = "push";
    private static final String MESSAGES = "messages";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) return;
        Bundle bundle = intent.getExtras();
        PushNotifyBean bean = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), PushNotifyBean.class);
        bean.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
        bean.setTime(System.currentTimeMillis());
        List<PushNotifyBean> messages = getMessages(context);
        messages.add(0, bean);
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(MESSAGES, JSON.toJSONString(messages)).apply();
        EventBus.getDefault().post(bean);
    }

    /**
     * 收到的消息，最新的在前
     */
    public static List<PushNotifyBean> getMessages(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        List<PushNotifyBean> messages = JSON.parseArray(preferences.getString(MESSAGES, "[]"), PushNotifyBean.class);
        return messages == null ? new ArrayList<>() : messages;
    }
}
