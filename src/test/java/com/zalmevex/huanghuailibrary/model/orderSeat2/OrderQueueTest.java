package com.zalmevex.huanghuailibrary.model.orderSeat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderDistributionActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderSeatUseInfoActivity;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 23: the queue for a seat (OrderDistributionActivity, polled every 20 s), and the seat use info. */
public class OrderQueueTest extends AppTest {
    private final List<String> bookings = new ArrayList<>();

    /** Readers 2017001-2017012 take all twelve seats. */
    private void fillSeats() {
        String[] seats = {"CY001", "CY002", "CY003", "CY004", "CY005", "CY006", "JX001", "JX002", "JX003", "JX004", "JX005", "JX006"};
        for (int i = 0; i < seats.length; i++) bookings.add(book(String.format("20170%02d", i + 1), seats[i]).getString("appointId"));
    }

    /** Reader 2017013, the app's, joins the queue. */
    private OrderDistributionActivity queue() {
        UserUtils.saveUserId(RuntimeEnvironment.getApplication(), "2017013");
        return device.start(OrderDistributionActivity.class);
    }

    private void close(int booking) {
        api("libraryAppointmentOrder_close", "appointNum", DESUtil.encryptDES(bookings.get(booking)));
    }

    @Test
    public void queueUntilASeatFrees() {
        fillSeats();
        assertEquals(0, api("libraryAppointmentOrder_appointLineup", "cardnum", "9000001").getIntValue("lineupNum"));
        OrderDistributionActivity queue = queue();
        device.waitFor("one ahead", () -> text(queue, R.id.people_numbers).equals("1位"));

        close(0);  // the first in the queue gets it
        close(7);
        device.run(20_000);  // the next poll
        device.waitFor("booked", () -> device.top() == null);
        assertEquals("预约成功", toast());
        assertEquals("萃雅", api("libraryAppointmentOrder_getAppoint", "cardnum", "9000001").getJSONObject("param").getString("roomName"));
        assertEquals("静轩", api("libraryAppointmentOrder_getAppoint", "cardnum", "2017013").getJSONObject("param").getString("roomName"));
    }

    @Test
    public void leavingTheQueueMovesTheNextUp() {
        fillSeats();
        OrderDistributionActivity queue = queue();
        device.waitFor("none ahead", () -> text(queue, R.id.people_numbers).equals("0位"));
        assertEquals(1, api("libraryAppointmentOrder_appointLineup", "cardnum", "9000001").getIntValue("lineupNum"));

        device.click(R.id.cancel_order);
        device.waitFor("left", () -> device.top() == null);
        assertEquals("取消成功", toast());
        assertEquals(0, api("libraryAppointmentOrder_appointLineup", "cardnum", "9000001").getIntValue("lineupNum"));
        close(0);
        assertEquals("false", api("libraryAppointmentOrder_getAppoint", "cardnum", "2017013").getString("status"));
    }

    @Test
    public void seatUseInfoGoesBack() {
        OrderSeatUseInfoActivity info = device.start(OrderSeatUseInfoActivity.class);
        device.click(R.id.back);
        assertTrue(info.isFinishing());
    }
}
