package com.zalmevex.huanghuailibrary.model.orderSeat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.zxing.activity.CaptureActivity;
import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.utils.DESUtil;

import org.junit.Test;

import java.time.Duration;

/** Jobs 6, 7, 8: my appointment (step out, cancel/end), sign in by location, sign in by the room's QR code. */
public class MyAppointTest extends AppTest {

    /** Books seat CY001 (萃雅) for reader 2017001 at the stand-in, logs in and opens my appointment from Home. */
    private MyAppointActivity openMyAppointment() {
        book("2017001", "CY001");
        HomeActivity home = home("2017001", "123456");
        device.waitFor("the booking on Home", () -> text(home, R.id.orderState).contains("萃雅001"));
        device.click(R.id.rela_my_order);
        MyAppointActivity appoint = device.waitFor(MyAppointActivity.class);
        device.waitFor("the booking", () -> text(appoint, R.id.textView2).equals("萃雅  001"));
        assertEquals("签到", text(appoint, R.id.my_sign));
        return appoint;
    }

    private void waitForDialog(String text) {
        device.waitFor("a dialog: " + text, () -> device.dialog() != null && device.screen().contains(text));
    }

    @Test
    public void signByLocationStepOutAndSignBack() throws Exception {
        MyAppointActivity appoint = openMyAppointment();
        device.click(R.id.my_sign);
        fix(33.00873, 114.00297);
        device.waitFor("signed in", () -> text(appoint, R.id.my_sign).equals("暂离"));
        assertEquals("签到成功", toast());
        assertEquals("结束预约", text(appoint, R.id.cancel_order));

        device.click(R.id.my_sign);
        device.click(android.R.id.button1);  // 是否确认暂离
        waitForDialog("暂离成功");
        assertEquals("(我已回座)签到", text(appoint, R.id.my_sign));
        device.click(android.R.id.button1);

        device.click(R.id.my_sign);
        fix(33.00874, 114.00298);
        waitForDialog("有效签到次数还剩余1次");
        assertEquals("暂离", text(appoint, R.id.my_sign));
    }

    @Test
    public void signBackByCodeEndsTheStepOutCountdown() {
        String id = book("2017001", "CY001").getString("appointId");
        api("libraryAppointmentOrder_sign", "appointNum", DESUtil.encryptDES(id));
        api("libraryAppointmentOrder_stepOut", "appointNum", DESUtil.encryptDES(id));
        HomeActivity home = home("2017001", "123456");
        device.waitFor("the booking on Home", () -> text(home, R.id.orderState).contains("萃雅001"));
        device.click(R.id.rela_my_order);
        MyAppointActivity appoint = device.waitFor(MyAppointActivity.class);
        device.waitFor("the step-out", () -> text(appoint, R.id.my_sign).equals("(我已回座)签到"));

        device.click(R.id.sys);
        device.waitFor(CaptureActivity.class);
        device.type(R.id.zxing_code, server.qrCode("萃雅"));
        device.click(R.id.zxing_decode);
        device.waitFor("signed back", () -> text(appoint, R.id.my_sign).equals("暂离"));
        // the 30 minutes of the step-out pass: the reader is back, the screen stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        device.settle();
        assertEquals(appoint, device.top());
    }

    @Test
    public void signInTooFarFromTheSeatIsRefused() throws Exception {
        MyAppointActivity appoint = openMyAppointment();
        device.click(R.id.my_sign);
        fix(33.02, 114.00297);  // about 1.3 km north
        waitForDialog("请在签到距离范围内完成签到！");
        assertTrue(device.screen().contains("签到失败"));
        assertEquals("签到", text(appoint, R.id.my_sign));
    }

    @Test
    public void signInByScanningTheRoomsCode() throws Exception {
        MyAppointActivity appoint = openMyAppointment();
        device.click(R.id.sys);
        device.waitFor(CaptureActivity.class);
        device.type(R.id.zxing_code, "0badc0de");
        device.click(R.id.zxing_decode);
        device.waitFor("the refusal", () -> "签到二维码无效".equals(toast()));
        assertEquals(appoint, device.top());
        assertEquals("签到", text(appoint, R.id.my_sign));

        device.click(R.id.sys);
        device.waitFor(CaptureActivity.class);
        device.type(R.id.zxing_code, server.qrCode("萃雅"));
        device.click(R.id.zxing_decode);
        device.waitFor("signed in", () -> text(appoint, R.id.my_sign).equals("暂离"));
        assertEquals("签到成功", toast());
    }

    @Test
    public void cancelAfterSmsCheckOfTheBoundPhone() throws Exception {
        openMyAppointment();
        device.click(R.id.cancel_order);
        device.click(android.R.id.button1);  // 是否确认取消预约
        PhoneActivity phone = device.waitFor(PhoneActivity.class);
        assertEquals(52, phone.getIntent().getIntExtra("code", 0));
        verifyPhone("13800000001");
        HomeActivity home = device.waitFor(HomeActivity.class);
        assertEquals("结束成功", toast());
        device.waitFor("no booking", () -> text(home, R.id.orderState).equals("暂无预约"));
    }
}
