/*
 * Shows a bottom popup of share targets over an activity and passes the tapped platform to
 * OnekeyShare, which builds and launches the share. The constructor initialises ShareSDK.
 * setShareText must be called before any target is tapped, because showShare reads every field
 * from shareText. While the popup is open the activity window is dimmed to half alpha, and the
 * dismiss listener restores it. Share results go to the listener given through
 * setPlatformActionListener.
 */
package com.zalmevex.shareui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUI {
    /**
     * Replaced on each showShareWindows call, so the cancel button and dismiss act on the most
     * recently shown popup.
     */
    PopupWindow popupWindow;
    Activity activity;
    PlatformActionListener platformActionListener;
    /**
     * Read on every target tap, so it must be set first.
     */
    ShareText shareText;

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public void setShareText(ShareText shareText) {
        this.shareText = shareText;
    }

    public ShareUI(Activity activity) {
        this.activity = activity;
        // Initialised with the application context before any share can be launched.
        ShareSDK.initSDK(activity.getApplicationContext());
        ShareSDK.logDemoEvent(1, null);
    }

    /**
     * v is only the anchor whose window hosts the popup; its position is not used.
     */
    public void showShareWindows(View v) {

        // Inflated with no parent, so the popup's size comes from the PopupWindow constructor:
        // full width, content height.
        View view = View.inflate(activity.getApplicationContext(), R.layout.dialog_share_layout, null);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView cancel = (TextView) view.findViewById(R.id.pop_cannel);
        LinearLayout sina = (LinearLayout) view.findViewById(R.id.sina);
        LinearLayout wechat = (LinearLayout) view.findViewById(R.id.wechat);
        LinearLayout wechatmoments = (LinearLayout) view.findViewById(R.id.wechatmoments);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.qq);
        LinearLayout qzone = (LinearLayout) view.findViewById(R.id.qzone);
        LinearLayout shortmessage = (LinearLayout) view.findViewById(R.id.shortmessage);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A background together with focusability lets outside touches and the back key dismiss
        // the popup, which in turn triggers the alpha reset.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);      //添加动画
        //添加阴影
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // Restoring alpha in the dismiss listener covers every way the popup closes: cancel,
        // outside touch or back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Each target passes silent true, which showShare inverts, so OnekeyShare receives
        // setSilent(false).
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(activity.getApplicationContext(), SinaWeibo.NAME, true);
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(activity.getApplicationContext(), Wechat.NAME, true);
            }
        });

        wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(activity.getApplicationContext(), WechatMoments.NAME, true);
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(activity.getApplicationContext(), QQ.NAME, true);
            }
        });

        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(activity.getApplicationContext(), QZone.NAME, true);
            }
        });

        shortmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShare(activity.getApplicationContext(), ShortMessage.NAME, true);
            }
        });

        // Anchored to the bottom edge and centred horizontally, with no offset.
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds a fresh OnekeyShare per tap, so settings never carry over between platforms.
     */
    private void showShare(Context context, String platform, boolean silent) {
        final OnekeyShare oks = new OnekeyShare();
        // The flag is negated: silent true gives setSilent(false), and false gives true.
        oks.setSilent(!silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareText.getShareTitle());

        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareText.getShareTitleUrl());

        // text是分享文本，短信分享时附带链接

        if (platform.equals(ShortMessage.NAME)) {
            // For SMS the title link is appended to the body after a space, because the message
            // has no separate link field. For example, text "Hi" and link "L" become "Hi L".
            oks.setText(shareText.getShareText() + " " + shareText.getShareTitleUrl());
        } else {
            oks.setText(shareText.getShareText());
        }
        // The content URL is set separately from titleUrl, and both come from shareText.
        oks.setUrl(shareText.getShareUrl());

        // site是分享此内容的网站名称
        oks.setSite(shareText.getShareSite());
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareText.getShareSiteUrl());

        // The image is given by URL, not by a local path.
        oks.setImageUrl(shareText.getShareImageUrl());
        oks.setAddress(shareText.getShareAddress());

        // Completion, error and cancel outcomes are reported to platformActionListener, which
        // stays null if its setter was never called.
        oks.setCallback(platformActionListener);
        // 启动分享GUI
        oks.show(context);
    }
}
