package com.zalmevex.huanghuailibrary.model.orderSeat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.ConfirmLocationActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyOrderActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 22: the older "my appointment", opened with the booking its caller (OrderSeatFragment) passes. */
public class MyOrderTest extends AppTest {
    private String appointId;

    /** Books CY001 for reader 2017001 and opens the older my appointment with the booking the stand-in gives. */
    private MyOrderActivity open() {
        appointId = book("2017001", "CY001").getString("appointId");
        UserUtils.saveUserId(RuntimeEnvironment.getApplication(), "2017001");
        OrderInfoBean bean = api("libraryAppointmentOrder_getAppoint", "cardnum", "2017001").getObject("param", OrderInfoBean.class);
        MyOrderActivity order = device.start(MyOrderActivity.class, new Intent().putExtra("OrderInfoBean", bean));
        assertEquals(appointId, text(order, R.id.cert_id));
        device.click(R.id.rela_now_order);
        assertEquals("萃雅001", text(order, R.id.location_name));
        return order;
    }

    /** The toolbar's "申诉", then one of its choices. */
    private void complaint(MyOrderActivity order, int choice) {
        ViewGroup right = order.findViewById(R.id.base_toolbar_right);
        TextView appeal = (TextView) right.getChildAt(0);
        assertEquals("申诉", appeal.getText().toString());
        appeal.performClick();
        device.click(choice);
    }

    @Test
    public void signRenewAndCancel() {
        MyOrderActivity order = open();
        device.click(R.id.design);  // 签到, by the platform's location
        fix(33.00873, 114.00297);
        device.waitFor("signed in", () -> text(order, R.id.design).equals("续约"));

        device.click(R.id.design);
        device.click(R.id.ok);  // 确定续约吗？
        device.waitFor("the refusal", () -> "预约结束前30分钟内才能续约".equals(toast()));
        server.advanceClock(211 * 60_000);
        long end = api("libraryAppointmentOrder_getAppoint", "cardnum", "2017001").getJSONObject("param").getLongValue("endTime");
        device.click(R.id.design);
        device.click(R.id.ok);
        device.waitFor("renewed", () -> "续约成功".equals(toast()));
        assertEquals(end + 120 * 60_000, api("libraryAppointmentOrder_getAppoint", "cardnum", "2017001").getJSONObject("param").getLongValue("endTime"));

        device.click(R.id.cancel_order);
        device.click(R.id.ok);  // 确认结束预约吗？
        device.waitFor("ended", () -> device.top() == null);
        assertEquals("结束成功", toast());
        assertEquals("暂无预约", api("libraryAppointmentOrder_getAppoint", "cardnum", "2017001").getString("errorMsg"));
    }

    @Test
    public void seeLocationAppealOrCall() {
        MyOrderActivity order = open();
        device.click(R.id.see_location);
        floorsFetched(ConfirmLocationActivity.class).onBackPressed();
        device.waitFor(MyOrderActivity.class);

        complaint(order, R.id.linear_call_phone);
        Intent call = device.sentOut.get(device.sentOut.size() - 1);
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:0396-2853101", call.getDataString());

        complaint(order, R.id.linear_push);
        device.click(R.id.push);
        assertEquals("请输入申诉内容", toast());
        ((EditText) device.dialog().findViewById(R.id.message_edit)).setText("座位被他人占用");
        device.click(R.id.push);
        device.waitFor("the appeal", () -> "发送成功".equals(toast()));
        assertNull(device.dialog());
    }
}
