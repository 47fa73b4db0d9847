// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): how the camera follows my location.
package com.mapbox.mapboxsdk.maps;

public final class TrackingSettings {

    private int myLocationTrackingMode;
    private int myBearingTrackingMode;
    private boolean locationChangeAnimationEnabled = true;

    TrackingSettings() {
    }

    public void setMyLocationTrackingMode(int myLocationTrackingMode) {
        this.myLocationTrackingMode = myLocationTrackingMode;
    }

    public int getMyLocationTrackingMode() {
        return myLocationTrackingMode;
    }

    public void setMyBearingTrackingMode(int myBearingTrackingMode) {
        this.myBearingTrackingMode = myBearingTrackingMode;
    }

    public int getMyBearingTrackingMode() {
        return myBearingTrackingMode;
    }

    public void setLocationChangeAnimationEnabled(boolean locationChangeAnimationEnabled) {
        this.locationChangeAnimationEnabled = locationChangeAnimationEnabled;
    }

    public boolean isLocationChangeAnimationEnabled() {
        return locationChangeAnimationEnabled;
    }
}
