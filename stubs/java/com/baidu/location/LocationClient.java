// Stand-in for the Baidu location SDK (not served): reports the platform LocationManager's last known fix every scan span.
package com.baidu.location;

import com.baidu.location.service.CoordinateTransformUtil;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** reports a fix at once, then every scan span (scan span under 1000 ms: once) */
    public void start() {
        if (!started) {
            started = true;
            mainHandler.post(request);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(request);
    }

    private void report() {
        Location fix = null;
        int type = BDLocation.TypeGpsLocation;
        try {
            if (option.openGps) {
                fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix == null) {
                fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            return; // no location permission: no fix
        }
        if (fix == null) {
            return;
        }
        double lat = fix.getLatitude(), lon = fix.getLongitude();
        if ("gcj02".equalsIgnoreCase(option.coorType)) {
            double[] offset = CoordinateTransformUtil.offset(lat, lon);
            lat += offset[0];
            lon += offset[1];
        }
        BDLocation location = new BDLocation(type, fix.getProvider(), lat, lon, fix.getSpeed(), fix.getAccuracy());
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
