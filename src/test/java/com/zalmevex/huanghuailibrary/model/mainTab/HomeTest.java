package com.zalmevex.huanghuailibrary.model.mainTab;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.Device;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.welcome.activity.WelcomeActivity;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.LibraryServer;

/** Job 4: Home shows the current appointment, the manager button by role, and asks before it exits. */
public class HomeTest extends AppTest {

    @Before
    public void sameVersion() {
        server.offerVersion("1", "N");
    }

    /** As an earlier log-in left the reader stored, the launcher logs in by itself and opens Home. */
    public static HomeActivity home(Device device, String code, String password) {
        Context context = RuntimeEnvironment.getApplication();
        UserUtils.saveUserId(context, code);
        UserUtils.saveUserCode(context, code);
        UserUtils.saveUserPassWord(context, password);
        device.start(WelcomeActivity.class);
        return device.waitFor(HomeActivity.class);
    }

    /** Books a seat for a reader through the stand-in's API, as the app does (cardnum by DESUtil); the epoch ms it is booked at. */
    public static long book(String card, String seatId) throws IOException {
        String url = LibraryServer.BASE_URL + "libraryAppointmentOrder_appointSeat?cardnum="
                + URLEncoder.encode(DESUtil.encryptDES(card), "UTF-8") + "&seatId=" + seatId;
        try (InputStream in = new URL(url).openStream()) {
            long signBy = JSON.parseObject(new String(in.readAllBytes(), UTF_8)).getLongValue("autoEndtime");
            return signBy - 30 * 60_000;
        }
    }

    public static String orderState(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.orderState)).getText().toString();
    }

    @Test
    public void showsCurrentAppointment() throws IOException {
        long postTime = book("2017001", "CY001");
        HomeActivity home = home(device, "2017001", "123456");
        device.waitFor("the appointment", () -> !orderState(home).equals("暂无预约"));
        String time = new SimpleDateFormat("yyyy/M/d    H:mm").format(new Date(postTime))
                + new SimpleDateFormat("-H:mm").format(new Date(postTime + 240 * 60_000));
        assertEquals(time + "\n萃雅001", orderState(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iconView).getVisibility());
    }

    @Test
    public void managerButtonByRole() {
        HomeActivity home = home(device, "2017001", "123456");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.manager).getVisibility());
        home = home(device, "9000001", "admin123");
        assertEquals(View.VISIBLE, home.findViewById(R.id.manager).getVisibility());
    }

    @Test
    public void backAsksBeforeExit() {
        HomeActivity home = home(device, "2017001", "123456");
        device.run(500);
        home.onBackPressed();
        assertEquals("确定退出吗？", ((TextView) device.dialog().findViewById(R.id.dialog_message)).getText().toString());
        device.click(R.id.dialog_cannel);
        assertNull(device.dialog());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        device.click(R.id.dialog_ok);
        assertTrue(home.isFinishing());
    }
}
