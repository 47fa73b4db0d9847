// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): the compass image on the map.
package com.mapbox.mapboxsdk.maps.widgets;

import android.content.Context;
import android.widget.ImageView;

public final class CompassView extends ImageView {

    public CompassView(Context context) {
        super(context);
    }
}
