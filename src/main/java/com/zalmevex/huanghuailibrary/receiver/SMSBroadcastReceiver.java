package com.zalmevex.huanghuailibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.zalmevex.huanghuailibrary.receiver.Interface.SMSInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接收验证码短信，取出其中的数字
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    //验证码短信的发件人号码
    private static final String SENDER = "106910210321141";
    private SMSInterface smsInterface;

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        if (pdus == null || smsInterface == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (SENDER.equals(message.getOriginatingAddress())) {
                body.append(message.getMessageBody());
            }
        }
        Matcher m = Pattern.compile("\\d+").matcher(body);
        if (m.find()) {
            smsInterface.onReceived(m.group());
        }
    }

    /**
     * 注册回调方法
     */
    public void setOnReceiveSMSListener(SMSInterface smsInterface) {
        this.smsInterface = smsInterface;
    }
}
