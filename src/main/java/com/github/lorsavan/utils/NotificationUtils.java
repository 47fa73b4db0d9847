package com.github.lorsavan.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import java.util.List;

public class NotificationUtils {

    public static void showNotification(Context context, String title, String content, Intent intent, int smallIcon, Bitmap largeIcon) {
        notify(context, builder(context, title, intent, smallIcon, largeIcon).setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content)));
    }

    public static void showNotification(Context context, String title, List<String> contents, Intent intent, int smallIcon, Bitmap largeIcon) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (String line : contents) style.addLine(line);
        notify(context, builder(context, title, intent, smallIcon, largeIcon)
                .setContentText(contents.isEmpty() ? "" : contents.get(0)).setStyle(style));
    }

    private static NotificationCompat.Builder builder(Context context, String title, Intent intent, int smallIcon, Bitmap largeIcon) {
        return new NotificationCompat.Builder(context, "default")
                .setContentTitle(title)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, title.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
