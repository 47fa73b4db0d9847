package com.zalmevex.huanghuailibrary.model.orderSeat2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderRuleActivity;

import org.junit.Test;

/** Job 11: the booking rules. */
public class OrderRuleTest extends AppTest {

    @Test
    public void homeOpensTheRules() {
        home("2017001", "123456");
        device.click(R.id.line1);
        OrderRuleActivity rules = device.waitFor(OrderRuleActivity.class);
        assertEquals("预约选座必看", rules.getTitle().toString());
        assertEquals(rules.getString(R.string.order_rule), ((TextView) rules.findViewById(R.id.introduce)).getText().toString());
    }
}
