// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): what an offline region covers.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public interface OfflineRegionDefinition {

    LatLngBounds getBounds();
}
