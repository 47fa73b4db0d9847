package com.zalmevex.shareui;

public class ShareText {
    //应用下载地址
    private static final String APP_URL = "http://127.0.0.1:18080/download/library.apk";

    private String shareTitle = "黄淮学院图书馆";
    private String shareTitleUrl = APP_URL;
    private String shareText = "黄淮学院图书馆手机座位预约，随时随地预约自习座位，快来下载吧！";
    private String shareUrl = APP_URL;
    private String shareSite = "黄淮学院图书馆";
    private String shareSiteUrl = APP_URL;
    private String shareImageUrl = "";
    private String shareAddress = "";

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
