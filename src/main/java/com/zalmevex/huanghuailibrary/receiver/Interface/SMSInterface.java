package com.zalmevex.huanghuailibrary.receiver.Interface;

public interface SMSInterface {
    void onReceived(String code);
}
