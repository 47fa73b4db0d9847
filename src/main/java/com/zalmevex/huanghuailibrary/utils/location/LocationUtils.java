package com.zalmevex.huanghuailibrary.utils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalmevex.mapbox.location.Point;

/**
 * 系统定位(GPS与网络)，每次定位结果在主线程回调，直到stop()
 */
public class LocationUtils implements android.location.LocationListener {
    private static Context context;
    private static LocationUtils instance;
    private LocationListener locationListener;
    private LocationManager locationManager;
    private boolean isStart = false;

    public interface LocationListener {
        void onLocation(Point point);
    }

    /**
     * 由Application初始化
     */
    public static void init(Context context) {
        LocationUtils.context = context.getApplicationContext();
    }

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (isStart) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        }
        isStart = true;
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        isStart = false;
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (isStart && locationListener != null) {
            locationListener.onLocation(new Point(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
