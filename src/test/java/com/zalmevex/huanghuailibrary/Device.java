package com.zalmevex.huanghuailibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone under Robolectric: runs the app's activities as a stack, the way Android would (an activity that is
 * started is created on top; one that finishes is destroyed and its result goes back to the one below), and lets
 * the main looper and its clock run while a test waits for the network.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    /** Intents for other apps (e.g. the system's installer), as the app handed them over. */
    public final List<Intent> sentOut = new ArrayList<>();

    public Device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.SEND_SMS",
                "android.permission.READ_SMS", "android.permission.RECEIVE_SMS", "android.permission.CALL_PHONE");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
    }

    public <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity), -1);
    }

    /** Starts the activity with the extras of this intent, as its callers in the app do. */
    public <T extends Activity> T start(Class<T> activity, Intent intent) {
        return start(activity, intent.setClass(RuntimeEnvironment.getApplication(), activity), -1);
    }

    private <T extends Activity> T start(Class<T> activity, Intent intent, int requestCode) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        stack.add(controller);
        requestCodes.add(requestCode);
        intents.add(intent);
        controller.setup();
        return controller.get();
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what is due on the main looper, then starts and finishes activities as they asked, until nothing moves. */
    @SuppressWarnings("unchecked")
    public void settle() {
        boolean moved = true;
        while (moved) {
            moved = false;
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            if (top == null) return;
            ShadowActivity shadow = shadowOf(top);
            // Robolectric logs every start in both lists: take it from both, else it is started twice;
            // one for another app (no component here, e.g. the system's share or installer) is kept in sentOut
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && started != null) next = new ShadowActivity.IntentForResult(started, -1, null);
            if (next != null && next.intent.getComponent() == null) sentOut.add(next.intent);
            if (next != null && next.intent.getComponent() != null) {
                try {
                    start((Class<Activity>) Class.forName(next.intent.getComponent().getClassName()), next.intent, next.requestCode);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                moved = true;
            } else {
                for (int i = stack.size() - 1; i >= 0 && !moved; i--) {
                    if (stack.get(i).get().isFinishing()) {
                        finish(i);
                        moved = true;
                    }
                }
            }
        }
    }

    private void finish(int i) {
        boolean wasTop = i == stack.size() - 1;
        ActivityController<? extends Activity> controller = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        Intent intent = intents.remove(i);
        Activity finished = controller.get();
        if (wasTop) controller.pause().stop();
        controller.destroy();
        if (i > 0) {
            Activity below = stack.get(i - 1).get();
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(below).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !below.isFinishing()) stack.get(i - 1).restart().resume();
        }
    }

    /** Lets the looper and its clock run (real time passing for the network) until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; screen: " + screen());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Finishes the activities from the top down, as the back key would. */
    public void closeAll() {
        while (top() != null) {
            top().finish();
            settle();
        }
    }

    /** Lets the app run for a while (real time, for the network). */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() <= end) {
            try {
                waitFor("time", () -> System.currentTimeMillis() > end);
            } catch (AssertionError ignored) {
            }
        }
    }

    public <T extends Activity> T waitFor(Class<T> activity) {
        waitFor(activity.getSimpleName(), () -> activity.isInstance(top()));
        return activity.cast(top());
    }

    /** Clicks the view with this id, in the dialog in front if it has one, else in the activity on top. */
    public void click(int id) {
        View view = dialog() == null ? null : dialog().findViewById(id);
        if (view == null) view = top().findViewById(id);
        view.performClick();
        settle();
    }

    public void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    /** The dialog in front, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the screen shows: the activity on top and its visible texts (and those of a dialog in front). */
    public String screen() {
        StringBuilder out = new StringBuilder(top() == null ? "(no activity)" : top().getClass().getSimpleName());
        if (top() != null) texts(top().getWindow().getDecorView(), out);
        if (dialog() != null) {
            out.append("\n[dialog]");
            texts(dialog().getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.length() > 0) out.append("\n  ").append(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
