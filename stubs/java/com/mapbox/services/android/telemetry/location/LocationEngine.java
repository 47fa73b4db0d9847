// Stand-in for Mapbox telemetry 2.2.1 (comes with the Mapbox Android SDK 5.x): a source of locations for the map.
package com.mapbox.services.android.telemetry.location;

import android.location.Location;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LocationEngine {

    protected CopyOnWriteArrayList<LocationEngineListener> locationListeners = new CopyOnWriteArrayList<>();

    public abstract void activate();

    public abstract void deactivate();

    public abstract boolean isConnected();

    public abstract Location getLastLocation();

    public abstract void requestLocationUpdates();

    public abstract void removeLocationUpdates();

    public void addLocationEngineListener(LocationEngineListener listener) {
        locationListeners.addIfAbsent(listener);
    }

    public boolean removeLocationEngineListener(LocationEngineListener listener) {
        return locationListeners.remove(listener);
    }
}
