package com.zalmevex.huanghuailibrary.model.orderSeat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.service.NotificationService;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** Job 24: the reminders of NotificationService, which the app starts, before a booking ends. */
public class ReminderTest extends AppTest {
    private ServiceController<NotificationService> service;

    /** Android creates the service the application started. */
    @Before
    public void createService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(NotificationService.class, started).create();
    }

    @After
    public void destroyService() {
        service.destroy();
    }

    /** A signed booking of reader 2017001 (CY001) that ends so many seconds from now; my appointment opened on it. */
    private MyAppointActivity bookingEndingIn(long seconds) {
        long shift = 240 * 60_000 - seconds * 1000;
        server.advanceClock(-shift);
        String id = book("2017001", "CY001").getString("appointId");
        api("libraryAppointmentOrder_sign", "appointNum", DESUtil.encryptDES(id));
        server.advanceClock(shift);
        UserUtils.saveUserId(RuntimeEnvironment.getApplication(), "2017001");
        MyAppointActivity appoint = device.start(MyAppointActivity.class);
        device.waitFor("the booking", () -> text(appoint, R.id.textView2).equals("萃雅  001"));
        return appoint;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void tenMinutesBeforeTheEndARenewalReminderOpensMyAppointment() {
        bookingEndingIn(10 * 60 + 30);
        device.waitFor("the reminder", () -> !notifications().isEmpty());
        Notification reminder = notifications().get(0);
        assertEquals("座位续约通知", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的预约还有10分钟将到期，点此进入续约界面", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MyAppointActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void endingTheBookingCancelsThePendingReminders() {
        bookingEndingIn(11 * 60 + 30);  // the 10-minute reminder is due in a minute
        device.click(R.id.cancel_order);
        device.click(android.R.id.button1);  // 是否确认取消预约
        device.waitFor(PhoneActivity.class);
        verifyPhone("13800000001");
        device.waitFor("ended", () -> device.top() == null);
        assertEquals("结束成功", toast());
        device.run(62_000);
        assertTrue(notifications().isEmpty());
    }
}
