package com.zalmevex.huanghuailibrary.model.orderSeat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderRecordActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderRecordBean;
import com.zalmevex.huanghuailibrary.utils.DESUtil;

import org.junit.Test;

import backend.LibraryServer;

/** Job 10: booking records, page by page, and the appeal of a default. */
public class OrderRecordTest extends AppTest {
    /** The row at this position, scrolled into view. */
    private View row(ListView list, int position) {
        list.setSelection(position);
        device.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void recordsPageByPageAndAppealADefault() {
        String first = bookAndDefault("2017001", "CY001");
        String signed = book("2017001", "CY002").getString("appointId");
        api("libraryAppointmentOrder_sign", "appointNum", DESUtil.encryptDES(signed));
        api("libraryAppointmentOrder_close", "appointNum", DESUtil.encryptDES(signed), "mobile", "13800000001");
        String appealedElsewhere = bookAndDefault("2017001", "CY003");
        api("libraryAppointmentOrder_close", "appointNum", DESUtil.encryptDES(book("2017001", "JX001").getString("appointId")), "mobile", "13800000001");
        String defaulted = bookAndDefault("2017001", "JX002");
        book("2017001", "JX003");

        home("2017001", "123456");
        device.click(R.id.line3);
        OrderRecordActivity records = device.waitFor(OrderRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        device.waitFor("the first page", () -> list.getAdapter().getCount() == 5);
        assertEquals("6个", ((TextView) records.findViewById(R.id.order_number)).getText().toString());
        assertEquals("1个", ((TextView) records.findViewById(R.id.sign_number)).getText().toString());
        assertEquals("3个", ((TextView) records.findViewById(R.id.error_number)).getText().toString());

        records.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        device.waitFor("the second page", () -> list.getAdapter().getCount() == 6);
        assertEquals(first, ((OrderRecordBean) list.getAdapter().getItem(5)).getAppointId());
        records.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals("无下一页", toast());

        // a default appealed meanwhile from elsewhere: the stand-in refuses, the dialog stays
        api("libraryAppointmentOrder_appeal", "appointId", appealedElsewhere, "content", "停电");
        Dialog dialog = appealDialog(row(list, 3));
        send(dialog, "那天图书馆停电");
        device.waitFor("the refusal", () -> "该违约已申诉".equals(toast()));
        assertTrue(dialog.isShowing());
        dialog.cancel();

        View row = row(list, 1);
        assertEquals("违约", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        Dialog appeal = appealDialog(row);
        send(appeal, "");
        assertEquals("请输入申诉内容", toast());
        send(appeal, "那天图书馆停电");
        device.waitFor("the appeal", () -> !appeal.isShowing());
        assertEquals("已申述", ((Button) row(list, 1).findViewById(R.id.appeal)).getText().toString());
        assertEquals("该违约已申诉", api("libraryAppointmentOrder_appeal", "appointId", defaulted, "content", "x").getString("errorMsg"));
    }

    /** Six ended bookings of reader 2017001: a first page of five and a second of one. */
    private static void sixBookings() {
        for (String seat : new String[]{"CY001", "CY002", "CY003", "JX001", "JX002", "JX003"}) {
            api("libraryAppointmentOrder_close", "appointNum", DESUtil.encryptDES(book("2017001", seat).getString("appointId")), "mobile", "13800000001");
        }
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        sixBookings();
        home("2017001", "123456");
        device.click(R.id.line3);
        OrderRecordActivity records = device.waitFor(OrderRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        device.waitFor("the first page", () -> list.getAdapter().getCount() == 5);

        LibraryServer.stop();
        records.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        device.waitFor("the failure", () -> "服务器异常".equals(toast()));
        server = LibraryServer.start();  // back, from its seed: the same bookings again
        sixBookings();
        records.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        device.waitFor("the second page", () -> list.getAdapter().getCount() == 6);
        assertEquals("萃雅001", ((TextView) row(list, 5).findViewById(R.id.seat_name)).getText().toString());
    }

    /** Taps the row's appeal button: the appeal dialog. */
    private Dialog appealDialog(View row) {
        Button button = row.findViewById(R.id.appeal);
        assertEquals("申述", button.getText().toString());
        button.performClick();
        return device.dialog();
    }

    private void send(Dialog dialog, String content) {
        ((EditText) dialog.findViewById(R.id.message_edit)).setText(content);
        dialog.findViewById(R.id.push).performClick();
        device.settle();
    }
}
