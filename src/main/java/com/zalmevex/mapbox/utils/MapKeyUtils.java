/*
 * Resolves a map key and builds a "/packageName/key" path from it, caching key, package name and
 * path in static fields. A key given to setKey wins; otherwise getKey reads the "mapKey" entry of
 * the application's manifest meta-data. getKeyUrl fills each cache once, so a setKey call made
 * after the first getKeyUrl does not change the returned path.
 */
package com.zalmevex.mapbox.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class MapKeyUtils {
    private static final String mapKey = "mapKey";
    private static String key;
    private static String packageName;
    private static String url;

    public static void setKey(String key) {
        MapKeyUtils.key = key;
    }

    public static String getKey(Context context) {
        if (!TextUtils.isEmpty(key)) return key;
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(mapKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws; this path yields an empty string rather
        // than null.
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getKeyUrl(Context context) {
        if (key == null) {
            key = getKey(context);
        }
        if (packageName == null) {
            packageName = getPackageName(context);
        }
        if (url == null) {
            url = "/" + packageName + "/" + key;
        }
        return url;
    }
}
