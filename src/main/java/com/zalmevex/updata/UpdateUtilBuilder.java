package com.zalmevex.updata;

import android.app.Activity;
import android.os.Handler;

/**
 * Copies every field into a new UpdateUtil on each build(); later builder changes do not affect
 * instances already built.
 */
public class UpdateUtilBuilder {
    private Activity activity;
    private Handler handler;
    private UpdateListener updateListener;
    private String host;
    private String url;
    /**
     * Errors, and the "already latest" toast, are shown unless turned off.
     */
    private boolean isShowError = true;
    /**
     * Defaults to 0, so any positive server versionCode counts as an update unless setNowVersion
     * is called.
     */
    private long versionCode;

    public UpdateUtilBuilder(Activity activity) {
        this.activity = activity;
    }

    public UpdateUtil build() {
        UpdateUtil updateUtil = new UpdateUtil();
        updateUtil.setUpdateListener(updateListener);
        updateUtil.setUrl(url);
        updateUtil.setHandler(handler);
        updateUtil.setActivity(activity);
        updateUtil.setVersionCode(versionCode);
        updateUtil.setHost(host);
        updateUtil.setShowError(isShowError);
        return updateUtil;
    }

    /**
     * 是否显示错误信息
     *
     * @param showError 是否显示错误信息
     * @return UpdateUtilBuilder
     */
    public UpdateUtilBuilder isShowError(boolean showError) {
        isShowError = showError;
        return this;
    }

    /**
     * 设置handler
     *
     * @param handler handler
     * @return UpdateUtilBuilder
     */
    public UpdateUtilBuilder setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * 设置 host 有些服务器的更新APK URL 是没有host 需要手动处理
     *
     * @param host host
     * @return UpdateUtilBuilder
     */
    public UpdateUtilBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * 设置当前版本
     *
     * @param versionCode versionCode
     * @return UpdateUtilBuilder
     */
    public UpdateUtilBuilder setNowVersion(long versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    /**
     * 设置url
     *
     * @param url URL
     * @return UpdateUtilBuilder
     */
    public UpdateUtilBuilder setURL(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置更新事件状态监听
     *
     * @param updateListener updateListener
     * @return UpdateUtilBuilder
     */
    public UpdateUtilBuilder setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }
}
