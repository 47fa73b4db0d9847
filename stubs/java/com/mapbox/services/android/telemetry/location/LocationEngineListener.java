// Stand-in for Mapbox telemetry 2.2.1 (comes with the Mapbox Android SDK 5.x): told of a location engine's news.
package com.mapbox.services.android.telemetry.location;

import android.location.Location;

public interface LocationEngineListener {

    void onConnected();

    void onLocationChanged(Location location);
}
