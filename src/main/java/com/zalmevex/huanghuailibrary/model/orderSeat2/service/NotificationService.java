/*
 * Runs as a background service that receives Message events from the default EventBus and
 * schedules local reminder notifications. A "sign" request schedules up to three reminders at 30,
 * 20 and 10 minutes before postTime. A "renew" request does the same before endTime. The matching
 * cancel messages drop the pending reminders of that kind. The two timers are shared state, and
 * starting either kind cancels both, so only one reminder set is pending at a time. The service
 * registers with the bus in onCreate, and onDestroy unregisters it and cancels both timers.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.github.lorsavan.utils.NotificationUtils;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationService extends Service {

    /**
     * A cancelled Timer cannot accept new tasks, so every scheduling call creates a fresh instance
     * here.
     */
    private Timer signTimer, renewTimer;

    private OrderInfoBean orderInfoBean;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to the service; it has to be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets onGetMessage receive events. It is balanced by the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both timers are cancelled so that no reminder fires after the service is gone.
        if (signTimer != null)
            signTimer.cancel();
        if (renewTimer != null)
            renewTimer.cancel();
    }

    /**
     * Events are delivered on the main thread. The handler reads the bundle keys type,
     * notification, startTime, postTime and endTime, and acts only on events whose type is
     * "message".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Message message) {

        if (message.getData().getString("type").equals("message")) {
            if (message.getData().getString("notification").equals("sign")) {
                // startTime is parsed as an int and becomes notificationType; a negative value
                // schedules nothing. postTime is a string of epoch milliseconds.
                signNotification(Integer.parseInt(message.getData().getString("startTime")), message.getData().getString("postTime"));
            } else if (message.getData().getString("notification").equals("cancelSign")) {
                if (signTimer != null) {
                    signTimer.cancel();
                }
            }

            // This is a separate if chain. Since notification holds a single value, at most one
            // branch across both chains runs.
            if (message.getData().getString("notification").equals("renew")) {
                renewNotification(message.getData().getString("endTime"));
            } else if (message.getData().getString("notification").equals("cancelRenew")) {
                if (renewTimer != null) {
                    renewTimer.cancel();
                }
            }
        }
    }

    private void signNotification(int notificationType, String postTime) {
        // A negative type leaves both timers untouched.
        if (notificationType >= 0) {
            if (renewTimer != null) {
                renewTimer.cancel();
            }
            if (signTimer != null) {
                signTimer.cancel();
            }
            signTimer = new Timer();
            Calendar calendarNetwork = Calendar.getInstance();
            calendarNetwork.setTime(new Date(Long.parseLong(postTime)));

            Calendar calendarLoc = Calendar.getInstance();

            // minute is the number of whole minutes from now to postTime, truncated by integer
            // division. For example, if postTime is 25 min 30 s ahead, then 1,530,000 / 60,000 =
            // 25. That schedules the 10-minute reminder after (25-10)*60,000 = 900,000 ms and the
            // 20-minute reminder after 300,000 ms, and skips the 30-minute one. If postTime is
            // already past, minute is negative and nothing is scheduled.
            long minute = (calendarNetwork.getTime().getTime() - calendarLoc.getTime().getTime()) / (60 * 1000);
            if (minute >= 10) {
                signTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MyAppointActivity.class);
                        // The task runs on the Timer thread. Tapping the notification opens
                        // MyAppointActivity.
                        NotificationUtils.showNotification(getApplicationContext(), "签到通知提示", "您的预约10分钟后开始，别忘记到座位后签到噢~", intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                }, (minute - 10) * 60 * 1000);
            }

            // This reminder needs at least 20 minutes of lead time, so that its delay (minute -
            // 20) * 60,000 ms is not negative.
            if (minute >= 20) {
                signTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MyAppointActivity.class);
                        NotificationUtils.showNotification(getApplicationContext(), "签到通知提示", "您的预约20分钟后开始，别忘记到座位后签到噢~", intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                }, (minute - 20) * 60 * 1000);
            }

            // This reminder needs at least 30 minutes of lead time, for the same reason.
            if (minute >= 30) {
                signTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MyAppointActivity.class);
                        NotificationUtils.showNotification(getApplicationContext(), "签到通知提示", "您的预约30分钟后开始，别忘记到座位后签到噢~", intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                }, (minute - 30) * 60 * 1000);

            }
        }
    }

    private void renewNotification(String endTime) {
        // A null or empty endTime does nothing and leaves both timers untouched.
        if (!TextUtils.isEmpty(endTime)) {
            if (renewTimer != null) {
                renewTimer.cancel();
            }
            // Any pending sign reminders are dropped as well, so only the expiry reminders remain.
            if (signTimer != null)
                signTimer.cancel();

            renewTimer = new Timer();
            Calendar calendarEndDate = Calendar.getInstance();
            calendarEndDate.setTime(new Date(Long.parseLong(endTime)));

            Calendar now = Calendar.getInstance();

            // The minute count is cast to int after the same truncating division. For example, an
            // endTime 12 minutes away gives minute = 12, so only the 10-minute reminder is
            // scheduled, after 120,000 ms.
            int minute = (int) ((calendarEndDate.getTime().getTime() - now.getTime().getTime()) / (60 * 1000));
            if (minute >= 10) {
                renewTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MyAppointActivity.class);
                        NotificationUtils.showNotification(getApplicationContext(), "座位续约通知", "您的预约还有10分钟将到期，点此进入续约界面", intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                }, (minute - 10) * 60 * 1000);
            }

            // This reminder is scheduled only when at least 20 minutes remain before endTime.
            if (minute >= 20) {
                renewTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MyAppointActivity.class);
                        NotificationUtils.showNotification(getApplicationContext(), "座位续约通知", "您的预约还有20分钟将到期，点此进入续约界面", intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                }, (minute - 20) * 60 * 1000);
            }

            // This reminder is scheduled only when at least 30 minutes remain; it then fires
            // (minute - 30) minutes from now.
            if (minute >= 30) {
                renewTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MyAppointActivity.class);
                        NotificationUtils.showNotification(getApplicationContext(), "座位续约通知", "您的预约还有30分钟将到期，点此进入续约界面", intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                }, (minute - 30) * 60 * 1000);
            }
        }
    }
}
