// Stand-in for ShareSDK (sharing service, cannot run here): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void logDemoEvent(int event, Platform platform) {
    }
}
