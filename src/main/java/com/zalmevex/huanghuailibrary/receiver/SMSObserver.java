/*
 * Reacts to content changes and, when READ_SMS is held, pulls a digit code from the newest unread
 * inbox message sent by one fixed number. onChange checks the permission and either reads at once
 * or requests it with code 1. onRequestPermissionsResult reads once that request is granted.
 * readSMS passes the first run of digits to the listener set through setOnReceiveSMSListener.
 */
package com.zalmevex.huanghuailibrary.receiver;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalmevex.huanghuailibrary.receiver.Interface.SMSInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSObserver extends ContentObserver implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Activity activity;
    private SMSInterface smsInterface;

    public SMSObserver(Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    /**
     * 观察的短信内容改变时调用，有权限则读取短信
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if(activity != null){
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult checks; the host activity
                // has to forward its result there, since this observer is not an activity.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_SMS}, 1);
            } else {
                readSMS();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(activity != null && requestCode == 1 && grantResults.length > 0) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                readSMS();
            }
        }
    }

    private void readSMS() {
        Uri SMS_CONTENT = Uri.parse("content://sms/inbox");               //指定收件箱
        String[] projection = {"_id", "address", "read", "body"};//要检出的列
        String selection = "address=? and read=?";                          //检出的条件
        String[] selectionArgs = {"106910210321141", "0"};          //指定发件人号码的未读短信
        @SuppressWarnings("deprecation")
        Cursor cursor = activity.managedQuery(SMS_CONTENT, projection, selection, selectionArgs, "_id desc");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                // Takes the first run of digits only: a body like "code 4821, valid 5 min" yields
                // "4821".
                String regEx = "\\d+";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(body);
                if (m.find()) {
                    String code = m.group();
                    smsInterface.onReceived(code);
                }
            }
        }
    }

    /**
     * 注册回调方法
     */
    public void setOnReceiveSMSListener(SMSInterface smsInterface) {
        // readSMS calls this listener directly, so it needs to be set before a matching message is
        // read.
        this.smsInterface = smsInterface;
    }
}
