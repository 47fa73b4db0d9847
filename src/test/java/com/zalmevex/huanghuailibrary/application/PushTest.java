package com.zalmevex.huanghuailibrary.application;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;

import org.junit.Test;

import java.io.IOException;

/** Job 17: a JPush message reaches the screens through the app's receiver. */
public class PushTest extends AppTest {

    @Test
    public void pushOfType7RefreshesHome() throws IOException {
        book("2017001", "CY001");
        HomeActivity home = home("2017001", "123456");
        device.waitFor("the appointment", () -> text(home, R.id.orderState).endsWith("萃雅001"));

        server.advanceClock(31 * 60_000);
        push("7", "您的预约因未签到已结束");
        device.waitFor("no appointment", () -> text(home, R.id.orderState).equals("暂无预约"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iconView).getVisibility());
    }

    @Test
    public void pushOfType10ReloadsMyAppointment() throws IOException {
        book("2017001", "CY001");
        HomeActivity home = home("2017001", "123456");
        device.waitFor("the appointment", () -> text(home, R.id.orderState).endsWith("萃雅001"));
        device.click(R.id.rela_my_order);
        device.waitFor(MyAppointActivity.class);

        server.advanceClock(31 * 60_000);
        push("10", "您的预约已结束");
        device.waitFor("Home without the appointment", () -> device.top() == home && text(home, R.id.orderState).equals("暂无预约"));
    }
}
