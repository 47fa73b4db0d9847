/*
 * Restyles a MapView's built-in widgets. It finds the logo, attribution and compass views by their
 * SDK ids and shrinks the logo to a 24 dp square. It then blanks the attribution image with a
 * transparent color resource and swaps in this module's own logo and compass drawables.
 */
package com.zalmevex.mapbox.utils;

import android.widget.ImageView;

import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;

public class IconUtils {
    public static void replaceLogo(MapView mapView) {
        ImageView logoView = mapView.findViewById(R.id.logoView);
        ImageView attributionView = mapView.findViewById(R.id.attributionView);
        CompassView compassView = mapView.findViewById(R.id.compassView);
        logoView.getLayoutParams().height = DensityUtils.dp2px(mapView.getContext(), 24);
        logoView.getLayoutParams().width = DensityUtils.dp2px(mapView.getContext(), 24);
        attributionView.setImageResource(com.zalmevex.mapbox.R.color.transparent);
        logoView.setImageResource(com.zalmevex.mapbox.R.drawable.map_sdk_ic_logo);
        compassView.setImageResource(com.zalmevex.mapbox.R.drawable.map_sdk_ic_lq_compass);
    }
}
