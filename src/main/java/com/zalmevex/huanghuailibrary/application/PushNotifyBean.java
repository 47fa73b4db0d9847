package com.zalmevex.huanghuailibrary.application;

/**
 * 推送消息：type 7 预约状态改变，9 举报结果，10 预约提醒
 */
public class PushNotifyBean {
    private String type;
    private String content;
    private long time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
