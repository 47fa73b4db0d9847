// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): location tracking modes.
package com.mapbox.mapboxsdk.constants;

public class MyLocationTracking {

    public static final int TRACKING_NONE = 0;
}
