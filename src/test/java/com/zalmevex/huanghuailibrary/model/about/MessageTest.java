package com.zalmevex.huanghuailibrary.model.about;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.about.activity.MessageActivity;

import org.junit.Test;

/** Job 15: the push messages received, newest first, on the Messages screen. */
public class MessageTest extends AppTest {

    private static String content(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.message_content)).getText().toString();
    }

    @Test
    public void receivedPushesAreListedNewestFirst() {
        home("2017001", "123456");
        device.click(R.id.line2);
        MessageActivity messages = device.waitFor(MessageActivity.class);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.empty).getVisibility());
        assertEquals("暂无消息", ((TextView) messages.findViewById(R.id.empty)).getText().toString());
        messages.finish();

        push("7", "您的预约已结束");
        push("9", "您举报的座位已释放");
        device.settle();
        device.click(R.id.line2);
        ListView list = device.waitFor(MessageActivity.class).findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("您举报的座位已释放", content(list, 0));
        assertEquals("您的预约已结束", content(list, 1));
    }
}
