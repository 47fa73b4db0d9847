package com.zalmevex.shareui;

import android.content.Context;

public class ShareText {
    private String shareTitle = "黄淮学院图书馆";
    private String shareTitleUrl;
    private String shareText = "黄淮学院图书馆手机座位预约，随时随地预约自习座位，快来下载吧！";
    private String shareUrl;
    private String shareSite = "黄淮学院图书馆";
    private String shareSiteUrl;
    private String shareImageUrl = "";
    private String shareAddress = "";

    public ShareText(Context context) {
        //应用下载地址
        shareTitleUrl = shareUrl = shareSiteUrl = context.getString(R.string.base_url) + "download/library.apk";
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareTitleUrl() {
        return shareTitleUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareSite() {
        return shareSite;
    }

    public String getShareSiteUrl() {
        return shareSiteUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getShareAddress() {
        return shareAddress;
    }
}
