// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): bearing tracking modes.
package com.mapbox.mapboxsdk.constants;

public class MyBearingTracking {

    public static final int COMPASS = 4;
}
