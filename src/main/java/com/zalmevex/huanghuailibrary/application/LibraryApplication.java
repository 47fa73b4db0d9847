package com.zalmevex.huanghuailibrary.application;

import android.app.Application;
import android.content.Intent;

import com.mapbox.mapboxsdk.Mapbox;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.service.NotificationService;
import com.zalmevex.huanghuailibrary.utils.HttpUrls;
import com.zalmevex.huanghuailibrary.utils.location.LocationUtils;
import com.zalmevex.mapbox.utils.MapKeyUtils;
import com.zalmevex.mixlocation.MixLocation;

import cn.jpush.android.api.JPushInterface;

public class LibraryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HttpUrls.init(getString(R.string.base_url));
        com.zalmevex.mapview.util.utils.URLUtil.rootURL = getString(R.string.map_url);
        LocationUtils.init(this);
        Mapbox.getInstance(this, MapKeyUtils.getKey(this));
        MixLocation.setContext(this);
        MixLocation.setBeaconLocationUrl(getString(R.string.location_url));
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        startService(new Intent(this, NotificationService.class));
    }
}
