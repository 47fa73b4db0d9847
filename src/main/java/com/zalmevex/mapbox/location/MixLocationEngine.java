package com.zalmevex.mapbox.location;

import android.content.Context;
import android.location.Location;

import com.baidu.location.LocationClientOption;
import com.zalmevex.mixlocation.MixLocation;
import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;

import org.joml.Matrix3x2d;
import org.joml.Vector2d;

import java.util.ArrayList;

/**
 * 地图定位源：混合定位(蓝牙、WiFi、百度)的结果，可经仿射矩阵换算到地图坐标
 */
public class MixLocationEngine extends LocationEngine implements MixLocation.MixLocationCallback {
    private MixLocation mixLocation;
    private Matrix3x2d matrix;
    private Location lastLocation;
    private boolean connected;
    private boolean updating;

    public MixLocationEngine(Context context) {
        MixLocation.setContext(context);
        mixLocation = MixLocation.getInstance();
    }

    /**
     * @param option 百度定位参数
     */
    public MixLocationEngine(Context context, LocationClientOption option, String mapId) {
        this(context);
        if (mixLocation.getBaiduLocation() != null) {
            mixLocation.setBaiduLocationOption(option);
            mixLocation.getBaiduLocation().setLocationOption(option);
        }
    }

    public static LocationClientOption getLocationDefaultOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");//混合定位把gcj02换算为WGS84
        option.setScanSpan(1000);
        option.setOpenGps(true);
        return option;
    }

    public void startLocation() {
        mixLocation.addListener(this);
        mixLocation.startMixLocation();
    }

    public void stopLocation() {
        mixLocation.removeListener(this);
        mixLocation.stopMixLocation();
    }

    public void setMatrix(Matrix3x2d matrix) {
        this.matrix = matrix;
    }

    @Override
    public void activate() {
        connected = true;
        for (LocationEngineListener listener : locationListeners) {
            listener.onConnected();
        }
    }

    @Override
    public void deactivate() {
        connected = false;
        updating = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void requestLocationUpdates() {
        updating = true;
    }

    @Override
    public void removeLocationUpdates() {
        updating = false;
    }

    @Override
    public void onGetMixLocationResult(MixLocation.MixLocationResult result, MixLocation.LocationWay way) {
        Vector2d position = new Vector2d(result.longitude, result.latitude);
        if (matrix != null) matrix.transformPosition(position);
        Location location = new Location(way.toString());
        location.setLongitude(position.x);
        location.setLatitude(position.y);
        location.setSpeed(result.speed);
        location.setBearing(result.angle);
        location.setTime(System.currentTimeMillis());
        lastLocation = location;
        if (!updating) return;
        for (LocationEngineListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onGetMixLocationMapKey(String key, MixLocation.LocationWay way) {
    }

    @Override
    public void onGetMixLocationError(ArrayList<Integer> errors) {
    }
}
