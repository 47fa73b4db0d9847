package com.zalmevex.huanghuailibrary.model.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.about.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.LibraryServer;

/** Job 14: About, and sharing the app by a platform of the share window. */
public class AboutTest extends AppTest {

    @Test
    public void shareTheAppBySms() {
        home("2017001", "123456");
        device.click(R.id.setting);
        device.waitFor(AboutActivity.class);
        device.click(R.id.text_share);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());

        window.getContentView().findViewById(R.id.shortmessage).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("黄淮学院图书馆", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("黄淮学院图书馆手机座位预约，随时随地预约自习座位，快来下载吧！ " + LibraryServer.BASE_URL + "download/library.apk"));
    }
}
