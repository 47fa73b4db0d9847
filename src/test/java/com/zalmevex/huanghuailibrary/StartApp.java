package com.zalmevex.huanghuailibrary;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.LibraryServer;

/**
 * The start command (README): launches the manifest's launcher activity (or -Dactivity=<class>, a name starting with
 * "." taken in the app's package) under Robolectric with the backend stand-in running and prints what the screen
 * shows (and a new toast). Optional -Dextras="zoneid=1004,isStart=true" puts each on the activity's intent, as its
 * callers pass them (true/false as a boolean, any other value as a string). Optional
 * -Dsteps="type:edit_code=2017001,click:text_login,back" walks on from there (ids by their resource names), printing
 * the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LibraryServer.start();
        try {
            Device device = new Device();
            Intent intent = new Intent();
            String extras = System.getProperty("extras", "");
            for (String extra : extras.isEmpty() ? new String[0] : extras.split(",")) {
                String[] pair = extra.split("=", 2);
                if (pair[1].equals("true") || pair[1].equals("false")) {
                    intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
            device.start(startActivity(), intent);
            device.run(2500);
            System.out.println("== start\n" + device.screen());
            String steps = System.getProperty("steps", "");
            String lastToast = null;
            for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
                String[] parts = step.split(":", 2);
                if (parts[0].equals("back")) {
                    device.top().onBackPressed();
                } else if (parts[0].equals("click")) {
                    device.click(id(parts[1]));
                } else if (parts[0].equals("type")) {
                    String[] field = parts[1].split("=", 2);
                    device.type(id(field[0]), field[1]);
                }
                device.run(2500);
                String toast = ShadowToast.getTextOfLatestToast();
                System.out.println("== " + step + "\n" + device.screen() + (toast == null || toast.equals(lastToast) ? "" : "\n[toast] " + toast));
                lastToast = toast;
            }
        } finally {
            LibraryServer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> startActivity() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            name = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
        }
        return (Class<? extends Activity>) Class.forName(name.startsWith(".") ? context.getPackageName() + name : name);
    }

    private static int id(String name) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return name.startsWith("android.") ? context.getResources().getIdentifier(name.substring(8), "id", "android")
                : context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
