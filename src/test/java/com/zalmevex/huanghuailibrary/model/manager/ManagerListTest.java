package com.zalmevex.huanghuailibrary.model.manager;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;

import org.junit.Test;

/** Job 12: the manager's list of defaults, page by page, and resetting one. */
public class ManagerListTest extends AppTest {

    /** The row at this position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        device.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void defaultsPageByPageAndResetOne() {
        // 12 defaults: each reader may default 4 times before booking is frozen; the list pages by 10
        String newest = null;
        for (String card : new String[]{"2017001", "2017002", "2017003"}) {
            for (String seat : new String[]{"CY001", "CY002", "CY003", "CY004"}) newest = bookAndDefault(card, seat);
        }

        home("9000001", "admin123");
        device.click(R.id.manager);
        RecyclerView list = device.waitFor(ManagerListActivity.class).findViewById(R.id.rv_list);
        device.waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        row(list, 9);
        device.waitFor("the next page at the end of the list", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("张三(2017001)", name(row(list, 11)));

        // a default another manager has just reset is refused and stays; the next one is reset and leaves the list
        api("libraryTourField_resetAgreement", "appointId", newest);
        row(list, 0).findViewById(R.id.button).performClick();
        device.waitFor("the refusal", () -> "该预约不是违约记录".equals(toast()));
        assertEquals(12, list.getAdapter().getItemCount());
        View second = row(list, 1);
        assertEquals("王芳(2017003)", name(second));
        second.findViewById(R.id.button).performClick();
        device.waitFor("the reset", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("重置成功", toast());
        assertEquals(10, api("libraryTourField_getBreakAgreementList", "page", "1").getJSONArray("data").size());
    }
}
