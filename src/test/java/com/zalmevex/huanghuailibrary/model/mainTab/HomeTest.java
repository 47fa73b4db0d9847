package com.zalmevex.huanghuailibrary.model.mainTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;

import org.junit.Test;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 4: Home shows the current appointment, the manager button by role, and asks before it exits. */
public class HomeTest extends AppTest {

    @Test
    public void showsCurrentAppointment() throws IOException {
        long postTime = book("2017001", "CY001").getLongValue("autoEndtime") - 30 * 60_000;
        HomeActivity home = home("2017001", "123456");
        device.waitFor("the appointment", () -> !text(home, R.id.orderState).equals("暂无预约"));
        String time = new SimpleDateFormat("yyyy/M/d    H:mm").format(new Date(postTime))
                + new SimpleDateFormat("-H:mm").format(new Date(postTime + 240 * 60_000));
        assertEquals(time + "\n萃雅001", text(home, R.id.orderState));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iconView).getVisibility());
    }

    @Test
    public void managerButtonByRole() {
        HomeActivity home = home("2017001", "123456");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.manager).getVisibility());
        home = home("9000001", "admin123");
        assertEquals(View.VISIBLE, home.findViewById(R.id.manager).getVisibility());
    }

    @Test
    public void backAsksBeforeExit() {
        HomeActivity home = home("2017001", "123456");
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
