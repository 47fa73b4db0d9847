package com.zalmevex.huanghuailibrary.model.seatreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.time.Duration;

/** Job 9: report a seat that another reader booked and left, and book it once it is released. */
public class SeatReportTest extends AppTest {
    private static final long REPORT_MS = 15 * 60_000;

    @Before
    public void seatBookedButLeft() throws IOException {
        book("2017003", "CY001");
    }

    private void scan(String code) {
        home("2017001", "123456");
        device.click(R.id.line4);
        device.waitFor(CaptureActivity.class);
        device.type(R.id.zxing_code, code);
        device.click(R.id.zxing_decode);
    }

    private String backTime() {
        return ((TextView) device.top().findViewById(R.id.back_time)).getText().toString();
    }

    @Test
    public void reportedSeatIsReleasedToTheReporter() {
        scan("CY001|萃雅-001");
        device.waitFor(PhoneActivity.class);
        verifyPhone("13800000001");
        SeatReportActivity report = device.waitFor(SeatReportActivity.class);
        assertEquals("萃雅-001", ((TextView) report.findViewById(R.id.text_seat)).getText().toString());
        assertTrue(backTime(), backTime().matches("1[45]:\\d\\d"));

        server.advanceClock(REPORT_MS);
        // the countdown's ticks lag a little behind the clock, as a Handler's do
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(REPORT_MS + 60_000));
        assertEquals("00:00", backTime());
        assertTrue(device.screen().contains("举报成功,当前座位已释放!"));
        device.click(android.R.id.button1);
        device.waitFor("the booking", () -> device.screen().contains("预约成功"));
        device.click(android.R.id.button1);
        MyAppointActivity appoint = device.waitFor(MyAppointActivity.class);
        OrderInfoBean info = (OrderInfoBean) appoint.getIntent().getSerializableExtra("orderInfo");
        assertEquals("萃雅001", info.getRoomName() + info.getSeatName());
    }

    @Test
    public void seatNobodyBookedIsNotReported() {
        scan("CY002");
        device.waitFor("the answer", () -> toast() != null);
        assertEquals("该座位无人预约，可直接预约", toast());
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void pushOfType9EndsTheCountdownWithItsContent() {
        scan("CY001");
        device.waitFor(SeatReportActivity.class);
        push("9", "座位使用者已回座，举报未成立");
        device.waitFor("the result", () -> device.dialog() != null);
        assertEquals("座位使用者已回座，举报未成立",
                ((TextView) device.dialog().findViewById(android.R.id.message)).getText().toString());
        String left = backTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, backTime());
    }
}
