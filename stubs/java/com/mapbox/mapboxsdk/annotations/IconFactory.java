// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): makes marker icons from resources.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class IconFactory {

    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static IconFactory getInstance(Context context) {
        return new IconFactory(context.getApplicationContext());
    }

    public Icon fromResource(int resourceId) {
        return new Icon("icon_" + resourceId, BitmapFactory.decodeResource(context.getResources(), resourceId));
    }
}
