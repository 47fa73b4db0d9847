package com.zalmevex.huanghuailibrary.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.HomeTest;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.jpush.android.api.JPushInterface;

/** Job 17: a JPush message reaches the screens through the app's receiver. */
public class PushTest extends AppTest {

    /** What the push service does with a custom message: a broadcast to the app's package. */
    public static void push(String type, String content) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, content).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
    }

    @Test
    public void pushOfType7RefreshesHome() throws IOException {
        server.offerVersion("1", "N");
        HomeTest.book("2017001", "CY001");
        HomeActivity home = HomeTest.home(device, "2017001", "123456");
        device.waitFor("the appointment", () -> HomeTest.orderState(home).endsWith("萃雅001"));

        server.advanceClock(31 * 60_000);
        push("7", "您的预约因未签到已结束");
        device.waitFor("no appointment", () -> HomeTest.orderState(home).equals("暂无预约"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iconView).getVisibility());
    }

    @Test
    public void pushOfType10ReloadsMyAppointment() throws IOException {
        server.offerVersion("1", "N");
        HomeTest.book("2017001", "CY001");
        HomeActivity home = HomeTest.home(device, "2017001", "123456");
        device.waitFor("the appointment", () -> HomeTest.orderState(home).endsWith("萃雅001"));
        device.click(R.id.rela_my_order);
        device.waitFor(MyAppointActivity.class);

        server.advanceClock(31 * 60_000);
        push("10", "您的预约已结束");
        device.waitFor("Home without the appointment", () -> device.top() == home && HomeTest.orderState(home).equals("暂无预约"));
    }
}
