/*
 * MixLocation merges three position sources into a single singleton feed: iBeacon positioning
 * through BeaconLocation, Wi-Fi positioning through WifiLocation, and the Baidu LocationService.
 * Each source's callback packs its payload and a LocationWay into a list and posts it to a
 * main-looper Handler, so all state changes run one at a time on the main thread. An arriving
 * result refreshes every source's state, and the result is kept only if it comes from the
 * highest-priority Normal source, in the order Bluetooth, Wi-Fi, Baidu. A repeating runnable then
 * re-sends either the kept result or the collected error codes to every registered
 * MixLocationCallback once per span, while map keys are forwarded at once. Callers must call
 * setContext before the first getInstance for the Baidu service to exist, then a startMixLocation
 * variant, and later stopMixLocation.
 */
package com.zalmevex.mixlocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.CoordinateTransformUtil;
import com.baidu.location.service.Gps;
import com.baidu.location.service.LocationService;
import com.zalmevex.bluetooth.ibeacon.BeaconLocation;
import com.zalmevex.bluetooth.ibeacon.LocationFileHelper;
import com.zalmevex.bluetooth.ibeacon.iBeaconClass;
import com.zalmevex.wifilocation.WifiLocation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MixLocation {
    /**
     * Bitmask of enabled ways, built by OR-ing LocationWay values; for example Bluetooth plus
     * Baidu gives 1|256 = 257. It is reset to 0 by stopMixLocation.
     */
    private volatile int mLocationWay = 0;

    /**
     * Per-source state: Unuse when not enabled, Waiting after start, Normal on a result, Timeout
     * when silent longer than the switch time, and Unable after an error.
     */
    private volatile LocationState mBleState;

    private volatile LocationState mWifiState;

    private volatile LocationState mBaiduState;

    /**
     * Last error code reported by each source. Each is reset to 0 at start, so a source that never
     * failed contributes 0 to the error list.
     */
    private Integer mBleError;
    private Integer mWifiError;
    private Integer mBaiduError;

    /**
     * Millisecond time of each source's last result. These are seeded with the start time, so a
     * source that never reports is aged from the moment of start.
     */
    private long mBleLatestTime;

    private long mWifiLatestTime;

    private long mBaiduLatestTime;

    public static final String getBeaconLocationUrl(){
        return LocationFileHelper.getDefaultUrl();
    }

    public static void setBeaconLocationUrl(String url){
        LocationFileHelper.setDefaultUrl(url);
    }

    /**
     * Latest accepted result. noticeListenerResult replaces it with a new object rather than
     * changing it, and coutResult re-sends it every span.
     */
    private volatile MixLocationResult mLatestLocationResult = new MixLocationResult();

    private volatile LocationWay mLatestLocationWay = LocationWay.Bluetooth;

    /**
     * List handed to listeners once all sources are down. It is replaced by a fresh three-element
     * list in Bluetooth, Wi-Fi, Baidu order.
     */
    private volatile ArrayList<Integer> mLatestLocationErrors = new ArrayList<Integer>();

    /**
     * Gates periodic result delivery. It is set when a result is accepted and cleared at start and
     * when every source fails, so nothing is emitted before the first accepted result.
     */
    private volatile boolean isCanCountResult = false;

    /**
     * Listener list. Every iteration and change is also synchronized on this Vector.
     */
    private Vector<MixLocationCallback> mListeners = new Vector<MixLocationCallback>();

    /**
     * All source callbacks funnel into this main-looper Handler, so the choose* methods and the
     * state fields they touch run serially on the main thread.
     */
    Handler mMainHandler=new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case msg_notice_result:
                    // msg.obj is always a two-element list, payload at index 0 and LocationWay at
                    // index 1, as built by the listeners below.
                    ArrayList<Object> resultObj=(ArrayList)msg.obj;
                    LocationWay resultWay=(LocationWay)resultObj.get(1);
                    MixLocationResult result=(MixLocationResult)resultObj.get(0);
                    chooseResultNotice(resultWay, result);
                    break;
                case msg_notice_key:
                    ArrayList<Object> keyObj=(ArrayList)msg.obj;
                    LocationWay keyWay=(LocationWay)keyObj.get(1);
                    String key=(String)keyObj.get(0);
                    chooseKeyNotice(keyWay, key);
                    break;
                case msg_notice_error:
                    ArrayList<Object> errorObj=(ArrayList)msg.obj;
                    LocationWay errorWay=(LocationWay)errorObj.get(1);
                    Integer error=(Integer)errorObj.get(0);
                    chooseErrorNotice(errorWay, error);
                    break;
            }
        }
    };

    /**
     * Reposts itself after each run until stopMixLocation clears the handler. It reads mSpanTime
     * at each repost, so setResponseSpanTime takes effect from the next cycle.
     */
    Runnable mCoutRunable=new Runnable() {
        @Override
        public void run() {
            coutResult();
            mMainHandler.postDelayed(mCoutRunable, mSpanTime);
        }
    };

    /**
     * Calls refreshAllState first so that timeouts are current. Example with a 3 s switch time: a
     * Wi-Fi result arrives while Bluetooth last reported 1 s ago, so it is dropped. If Bluetooth
     * last reported 4 s ago, Bluetooth becomes Timeout and the Wi-Fi result is stored.
     */
    final void chooseResultNotice(final LocationWay way, final MixLocationResult result) {
        refreshAllState(way);
        if(mBleState==LocationState.Normal){
            if (way == LocationWay.Bluetooth) {
                noticeListenerResult(result, way);
            }
        }else if(mWifiState==LocationState.Normal){
            if (way == LocationWay.Wifi) {
                noticeListenerResult(result, way);
            }
        }else if(mBaiduState==LocationState.Normal){
            if (way == LocationWay.Baidu) {
                noticeListenerResult(result, way);
            }
        }

    }

    /**
     * Keys bypass the periodic task and reach listeners immediately. While Bluetooth is Unuse or
     * Unable, only Wi-Fi keys pass; otherwise keys from any source pass.
     */
    final void chooseKeyNotice(final LocationWay way, final String key) {
        if(mBleState==LocationState.Unuse||mBleState==LocationState.Unable){
            if(way==LocationWay.Wifi){
                noticeListenerKey(key, way);
            }
        }else{
            noticeListenerKey(key, way);
        }

    }

    /**
     * Marks the failing source Unable and records its code. A later result from that source makes
     * it Normal again through refreshAllState.
     */
    final void chooseErrorNotice(final LocationWay way, final Integer error) {
        switch (way) {
            case Bluetooth:
                mBleState = LocationState.Unable;
                mBleError = error;
                break;
            case Wifi:
                mWifiState = LocationState.Unable;
                mWifiError = error;
                break;
            case Baidu:
                mBaiduState = LocationState.Unable;
                mBaiduError = error;
                break;
            default:
                break;
        }

        // The error list is built only when no source is Normal, Waiting or Timeout. Example with
        // Baidu not enabled (Unuse): Bluetooth error 5, then Wi-Fi error 7, yields [5, 7, 0].
        if ((mBleState == LocationState.Unable || mBleState == LocationState.Unuse)
                && (mWifiState == LocationState.Unable || mWifiState == LocationState.Unuse)
                && (mBaiduState == LocationState.Unable || mBaiduState == LocationState.Unuse)) {
            ArrayList<Integer> errors = new ArrayList<Integer>();
            errors.add(mBleError);
            errors.add(mWifiError);
            errors.add(mBaiduError);
            if (mLatestLocationErrors != null) {
                // The swap happens under the old list's lock. Clearing the flag stops a stale
                // result from being re-sent after a source recovers, until that source delivers
                // again.
                synchronized (mLatestLocationErrors) {
                    mLatestLocationErrors = errors;
                    isCanCountResult = false;
                }

            }

        }
    }

    /**
     * The holder idiom creates the instance on the first getInstance. The constructor therefore
     * sees a context only if setContext ran earlier.
     */
    private static class InstanceHolder {
        private static final MixLocation instance = new MixLocation();
    }

    /**
     * Runs on the main thread once per span. When every source is Unable or Unuse, the error list
     * goes to each listener on every tick. Otherwise the latest result goes out once one has been
     * accepted. A Timeout or Waiting source keeps the error branch off, so the last result keeps
     * repeating.
     */
    final void coutResult() {
        if ((mBleState == LocationState.Unable || mBleState == LocationState.Unuse)
                && (mWifiState == LocationState.Unable || mWifiState == LocationState.Unuse)
                && (mBaiduState == LocationState.Unable || mBaiduState == LocationState.Unuse)) {
            synchronized (mListeners) {
                if (mListeners != null && mListeners.size() > 0) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        MixLocationCallback callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onGetMixLocationError(mLatestLocationErrors);
                        }

                    }
                }
            }

        } else {
            if (isCanCountResult) {
                synchronized (mListeners) {
                    if (mListeners != null && mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            MixLocationCallback callback = mListeners.get(i);
                            if (callback != null) {
                                callback.onGetMixLocationResult(mLatestLocationResult, mLatestLocationWay);
                            }

                        }
                    }
                }

            }

        }
    }

    /**
     * Stamps the reporting source with the current time and marks it Normal, then ages the other
     * sources. A source silent longer than mSwitchLocatinWayTime becomes Timeout unless it is
     * Unuse or Unable, and both of those are kept as they are. A Waiting source can time out too.
     * Ages are re-evaluated only when some result arrives.
     */
    private void refreshAllState(final LocationWay way) {
        long now = System.currentTimeMillis();
        switch (way) {
            case Bluetooth:
                mBleLatestTime = now;
                mBleState = LocationState.Normal;
                break;
            case Wifi:
                mWifiLatestTime = now;
                mWifiState = LocationState.Normal;
                break;
            case Baidu:
                mBaiduLatestTime = now;
                mBaiduState = LocationState.Normal;
                break;
            default:
                break;
        }
        if (way != LocationWay.Bluetooth) {
            if ((now - mBleLatestTime) > mSwitchLocatinWayTime) {
                if (mBleState != LocationState.Unuse && mBleState != LocationState.Unable) {
                    mBleState = LocationState.Timeout;
                }
            } else if (mBleState == LocationState.Timeout) {
                mBleState = LocationState.Normal;
            }

        }
        if (way != LocationWay.Wifi) {
            if ((now - mWifiLatestTime) > mSwitchLocatinWayTime) {
                if (mWifiState != LocationState.Unuse && mWifiState != LocationState.Unable) {
                    mWifiState = LocationState.Timeout;
                }
            } else if (mWifiState == LocationState.Timeout) {
                mWifiState = LocationState.Normal;
            }
        }
        if (way != LocationWay.Baidu) {
            if ((now - mBaiduLatestTime) > mSwitchLocatinWayTime) {
                if (mBaiduState != LocationState.Unuse && mBaiduState != LocationState.Unable) {
                    mBaiduState = LocationState.Timeout;
                }
            } else if (mBaiduState == LocationState.Timeout) {
                mBaiduState = LocationState.Normal;
            }
        }
    }

    private static final int MSG_OF_BLE = 1;
    private static final int MSG_OF_WIFI = 2;
    private static final int MSG_OF_BAIDU = 3;

    /**
     * Static weak reference to the application context, filled in by setContext and read by the
     * constructor.
     */
    private static WeakReference<Context> mWeakContext = null;

    /**
     * Bridges beacon callbacks to the main handler. The result is copied into a new
     * MixLocationResult on the calling thread before posting.
     */
    private BeaconLocation.BeaconLocationCallback mBeaconLocationListener = new BeaconLocation.BeaconLocationCallback() {

        @Override
        public void onGetBeaconLocationResult(final BeaconLocation.BeaconLocationResult result, final List<iBeaconClass.iBeacon> list) {
            MixLocationResult locationResult = new MixLocationResult();
            locationResult.copyValueOf(result);

            ArrayList objs = new ArrayList();
            objs.add(locationResult);
            objs.add(LocationWay.Bluetooth);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(msg_notice_result, objs));
        }

        @Override
        public void onGetBeaconLocationMapKey(final String key) {

            ArrayList objs = new ArrayList();
            objs.add(key);
            objs.add(LocationWay.Bluetooth);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(msg_notice_key, objs));

        }

        @Override
        public void onGetBeaconLocationError(final int error) {
            ArrayList objs = new ArrayList();
            objs.add(error);
            objs.add(LocationWay.Bluetooth);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(msg_notice_error, objs));

        }
    };

    private WifiLocation.WifiLocationCallback mWifiLocationListener = new WifiLocation.WifiLocationCallback() {

        @Override
        public void onGetWifiLocationResult(final WifiLocation.WifiLocationResult result) {
            MixLocationResult locationResult = new MixLocationResult();
            locationResult.copyValueOf(result);

            ArrayList objs = new ArrayList();
            objs.add(locationResult);
            objs.add(LocationWay.Wifi);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(msg_notice_result, objs));

        }

        @Override
        public void onGetWifiLocationMapKey(final String key) {

            ArrayList objs = new ArrayList();
            objs.add(key);
            objs.add(LocationWay.Wifi);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(msg_notice_key, objs));

        }

        @Override
        public void onGetWifiLocationError(final int error) {

            ArrayList objs = new ArrayList();
            objs.add(error);
            objs.add(LocationWay.Wifi);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(msg_notice_error, objs));
        }
    };

    /**
     * A result of any of the four accepted types is dropped when its isUseBaidu flag is false.
     */
    private BDLocationListener mBaiduListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                if (!isUseBaiduGpsResult) {
                    return;
                }

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (!isUseBaiduNetworkResult) {
                    return;
                }
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                if (!isUseBaiduOffResult) {
                    return;
                }
            } else if (location.getLocType() == BDLocation.TypeCacheLocation) {
                if (!isUseBaiduCacheResult) {
                    return;
                }
            }

            // Any location type outside these four is never forwarded.
            String description = location.getLocTypeDescription();
            if ((location.getLocType() == BDLocation.TypeGpsLocation)
                    || (location.getLocType() == BDLocation.TypeNetWorkLocation)
                    || (location.getLocType() == BDLocation.TypeCacheLocation)
                    || (location.getLocType() == BDLocation.TypeOffLineLocation)) {

                MixLocationResult result = new MixLocationResult();
                result.description = description;
                result.copyValueOf(location);
                ArrayList objs = new ArrayList();
                objs.add(result);
                objs.add(LocationWay.Baidu);
                mMainHandler.sendMessage(mMainHandler.obtainMessage(msg_notice_result, objs));
            }

        }
    };

    /**
     * Written by the setters below and read in the Baidu listener. All default to accepting
     * results.
     */
    volatile boolean isUseBaiduGpsResult=true;
    volatile boolean isUseBaiduNetworkResult=true;
    volatile boolean isUseBaiduOffResult=true;
    volatile boolean isUseBaiduCacheResult=true;

    private static final int msg_change_state = 11;

    static final int msg_notice_result = 12;

    private static final int msg_notice_key = 13;

    static final int msg_notice_error = 14;

    private static final int msg_cout = 15;

    /**
     * Age in milliseconds after which a silent source counts as Timeout. The default is 3000;
     * setLocationSwithTime sets it in seconds.
     */
    private long mSwitchLocatinWayTime = 3 * 1000;

    /**
     * Milliseconds between periodic deliveries, 1000 by default.
     */
    long mSpanTime = 1 * 1000;

    LocationService mBaiduLocation;

    private LocationClientOption option;

    /**
     * Builds the Baidu service only when a context is available. Otherwise mBaiduLocation stays
     * null unless setBaiduLocation supplies one, and each Baidu call below is skipped by its null
     * check. Results come back in gcj02 coordinates at 2000 ms intervals.
     */
    private MixLocation() {
        if (mWeakContext != null && mWeakContext.get() != null) {
            mBaiduLocation = new LocationService(mWeakContext.get());
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            option.setCoorType("gcj02");//设置返回经纬度坐标类型
            option.setScanSpan(2000);//设置发起定位请求的间隔，单位ms
            option.setIsNeedAddress(true);//设置是否需要地址信息
            option.setOpenGps(true);//设置是否使用gps
            option.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
            mBaiduLocation.setLocationOption(option);
        }

    }

    public final MixLocationResult getLatestLocaitonResult() {
        return mLatestLocationResult;
    }

    public final LocationState getWifiLocationState() {
        return mWifiState;
    }

    public final LocationState getBeaconLocationState() {
        return mBleState;
    }

    public final LocationState getBaiduLocationState() {
        return mBaiduState;
    }

    private void requestPermissions() {

    }

    public static MixLocation getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Stores the application context and hands it to the beacon and Wi-Fi sources. It must run
     * before the first getInstance for the Baidu service to be created.
     */
    public static void setContext(final Context context) {
        if (context != null && context.getApplicationContext() != null) {
            Context appContext = context.getApplicationContext();
            mWeakContext = new WeakReference<Context>(appContext);
            BeaconLocation.setContext(appContext);
            WifiLocation.setContext(appContext);
        }
    }

    public LocationService getBaiduLocation() {
        return mBaiduLocation;
    }

    public void setBaiduLocation(final LocationService baiduLocation) {
        mBaiduLocation = baiduLocation;
    }

    public LocationClientOption getBaiduLocationOption() {
        return option;
    }

    /**
     * Only stores the option; the constructor is the only place that passes an option to the
     * service.
     */
    public void setBaiduLocationOption(final LocationClientOption option) {
        this.option = option;
    }

    public BeaconLocation getBeaconLocation() {
        return BeaconLocation.getInstance();
    }

    public WifiLocation getWifiLocation() {
        return WifiLocation.getInstance();
    }

    /**
     * Stopping first clears listeners and pending handler work, so a restart does not leave a
     * second periodic task running. Example: [Wifi, Baidu] gives 16|256 = 272 and Bluetooth stays
     * Unuse. An empty array leaves every source Unuse, so each tick sends the current error list,
     * which is empty at first.
     */
    public void startMixLocation(final LocationWay[] way) {
        stopMixLocation();

        mBleState = LocationState.Unuse;
        mWifiState = LocationState.Unuse;
        mBaiduState = LocationState.Unuse;

        mBleError = 0;
        mWifiError = 0;
        mBaiduError = 0;

        long now = System.currentTimeMillis();
        mBleLatestTime = now;
        mWifiLatestTime = now;
        mBaiduLatestTime = now;
        isCanCountResult = false;

        int locationWay = 0;
        for (int i = 0; i < way.length; i++) {
            locationWay = locationWay | way[i].value;
        }
        mLocationWay = locationWay;
        if ((mLocationWay & LocationWay.Bluetooth.value) != 0) {
            BeaconLocation.getInstance().addListener(mBeaconLocationListener);
            BeaconLocation.getInstance().startRealLocation();
            mBleState = LocationState.Waiting;
        }
        if ((mLocationWay & LocationWay.Wifi.value) != 0) {
            WifiLocation.getInstance().addListener(mWifiLocationListener);
            WifiLocation.getInstance().startLocation();
            mWifiState = LocationState.Waiting;
        }
        if ((mLocationWay & LocationWay.Baidu.value) != 0) {
            if (mBaiduLocation != null) {
                mBaiduLocation.registerListener(mBaiduListener);
                mBaiduLocation.start();
            }
            mBaiduState = LocationState.Waiting;
        }
        mMainHandler.postDelayed(mCoutRunable, mSpanTime);
    }

    /**
     * Enables all three ways. Baidu is started by a delayed task, and stopMixLocation within those
     * 2 s cancels that task.
     */
    public void startMixLocation() {
        stopMixLocation();

        mBleState = LocationState.Unuse;
        mWifiState = LocationState.Unuse;
        mBaiduState = LocationState.Unuse;

        mBleError = 0;
        mWifiError = 0;
        mBaiduError = 0;

        long now = System.currentTimeMillis();
        mBleLatestTime = now;
        mWifiLatestTime = now;
        mBaiduLatestTime = now;
        isCanCountResult = false;
        mBleState = LocationState.Waiting;
        mWifiState = LocationState.Waiting;
        mBaiduState = LocationState.Waiting;

        mLocationWay = LocationWay.Bluetooth.value |LocationWay.Wifi.value|LocationWay.Baidu.value;

        BeaconLocation.getInstance().addListener(mBeaconLocationListener);
        WifiLocation.getInstance().addListener(mWifiLocationListener);
        if (mBaiduLocation != null) {
            mBaiduLocation.registerListener(mBaiduListener);
        }

        BeaconLocation.getInstance().startRealLocation();
        WifiLocation.getInstance().startLocation();
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //2秒后，百度一直没给回调，去启动一次百度。
                if( mBaiduState==LocationState.Waiting ) {
                    if (mBaiduLocation != null) {
                        mBaiduLocation.start();
                    }
                }
            }
        }, 2000);
        mMainHandler.postDelayed(mCoutRunable, mSpanTime);
    }

    /**
     * removeCallbacksAndMessages(null) drops the periodic task, the deferred Baidu start and any
     * queued result, key or error messages. States and the latest result are kept, so the getters
     * still report the last values.
     */
    public void stopMixLocation() {
        BeaconLocation.getInstance().stopLocation();
        WifiLocation.getInstance().stopLocation();
        if (mBaiduLocation != null) {
            mBaiduLocation.stop();
        }
        BeaconLocation.getInstance().removeListener(mBeaconLocationListener);
        WifiLocation.getInstance().removeListener(mWifiLocationListener);
        if (mBaiduLocation != null) {
            mBaiduLocation.unregisterListener(mBaiduListener);
        }
        mLocationWay = 0;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void unregisterBroadcastReceivers() {
        BeaconLocation.getInstance().unregisterBluetoothBroadcastReceiver();
        WifiLocation.getInstance().unregisterWifiBroadcastReceiver();
    }

    /**
     * Duplicates are rejected by contains. It returns true only when the listener is newly added;
     * a null listener returns false.
     */
    public boolean addListener(final MixLocationCallback listener) {
        boolean result = false;
        if (mListeners != null && listener != null) {
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    result = mListeners.add(listener);
                }

            }

        }
        return result;
    }

    /**
     * Does not call listeners. It stores the result and way and arms the flag, and coutResult
     * delivers them on the next tick, so delivery follows mSpanTime rather than source speed.
     */
    private void noticeListenerResult(final MixLocationResult result, final LocationWay way) {
        if (result != null && mLatestLocationResult != null && way != null) {
            synchronized (mLatestLocationResult) {
                mLatestLocationResult = result;
            }

            synchronized (mLatestLocationWay) {
                mLatestLocationWay = way;
            }

            isCanCountResult = true;

        }
    }

    private void noticeListenerKey(final String key, final LocationWay way) {
        synchronized (mListeners) {
            if (mListeners != null && mListeners.size() > 0) {
                for (int i = 0; i < mListeners.size(); i++) {
                    MixLocationCallback callback = mListeners.get(i);
                    if (callback != null) {
                        callback.onGetMixLocationMapKey(key, way);
                    }

                }
            }
        }
    }

    private void noticeListenerError(final ArrayList<Integer> errors) {
        synchronized (mListeners) {
            if (mListeners != null && mListeners.size() > 0) {
                for (int i = 0; i < mListeners.size(); i++) {
                    MixLocationCallback callback = mListeners.get(i);
                    if (callback != null) {
                        callback.onGetMixLocationError(errors);
                    }

                }
            }
        }

    }

    public boolean removeListener(final MixLocationCallback listener) {
        boolean result = false;
        if (mListeners != null && listener != null) {
            synchronized (mListeners) {
                if (mListeners.contains(listener)) {
                    result = mListeners.remove(listener);
                }

            }

        }
        return result;
    }

    public void removeAllListener() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    /**
     * Takes seconds; values below 2 are ignored. Example: 5 becomes 5000 ms.
     */
    public void setLocationSwithTime(final int switchTime) {
        if (switchTime >= 2) {
            mSwitchLocatinWayTime = switchTime * 1000;
        }
    }

    /**
     * Stops location first, then ends the worker threads of the beacon and Wi-Fi sources.
     */
    public void killMixLocationThread() {
        stopMixLocation();
        BeaconLocation.getInstance().killBeaconLocationThread();
        WifiLocation.getInstance().killWifiLocationThread();
    }

    /**
     * Takes seconds; values below 1 are ignored. The new value applies from the next repost of
     * mCoutRunable.
     */
    public void setResponseSpanTime(final int spanTime) {
        if (spanTime >= 1) {
            mSpanTime = spanTime * 1000;
        }
    }

    public void setIsUseBaiduGPSLocationResult(final boolean isUse){
        isUseBaiduGpsResult=isUse;
    }

    public void setIsUseBaiduNetworkLocationResult(final boolean isUse){
        isUseBaiduNetworkResult=isUse;
    }

    public void setIsUseBaiduOffLocationResult(final boolean isUse){
        isUseBaiduOffResult=isUse;
    }

    public void setIsUseBaiduCacheLocationResult(final boolean isUse){
        isUseBaiduCacheResult=isUse;
    }

    /**
     * A non-static inner class, so each instance is tied to the MixLocation that created it.
     */
    public class MixLocationResult {
        public double longitude;

        public double latitude;

        public float speed;

        public float angle;

        public String key;

        public int range;

        public String description;

        public long time;

        public boolean copyValueOf(final BeaconLocation.BeaconLocationResult result) {
            boolean isOk = false;
            if (this != null && result != null) {
                longitude = result.longitude;
                latitude = result.latitude;
                speed = result.speed;
                angle = result.angle;
                time = result.time;
                // The key is copied into a new String.
                key = String.copyValueOf(result.key.toCharArray());
                isOk = true;
            }

            return isOk;

        }

        public boolean copyValueOf(final WifiLocation.WifiLocationResult result) {
            boolean isOk = false;
            if (this != null && result != null) {
                longitude = result.longitude;
                latitude = result.latitude;
                speed = result.speed;
                angle = result.angle;
                time = result.time;
                key = String.copyValueOf(result.key.toCharArray());
                isOk = true;
            }

            return isOk;

        }

        public boolean copyValueOf(final BDLocation location) {
            boolean isOk = false;
            // Baidu is configured for gcj02, so coordinates are converted to WGS-84 before
            // storing. time and key are not set here, so they stay 0 and null for Baidu results.
            Gps gps_84 = CoordinateTransformUtil.gcj_To_Gps84(location.getLatitude(), location.getLongitude());
            longitude = gps_84.getWgLon();
            latitude = gps_84.getWgLat();
            speed = location.getSpeed();
            angle = location.getRadius();
            isOk = true;

            return isOk;

        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(50);
            // The floor prefix is added only when a key is present.
            if (key != null) {
                builder.append("所在楼层：").append(key);
            }

            return builder.append("经度:").append(longitude).append("纬度:").append(latitude).toString();
        }

    }

    public enum LocationWay {
        /**
         * Each value is a distinct bit (1, 16, 256), so any set of ways fits in one int by OR and
         * each way is tested with AND.
         */
        Bluetooth(1), Wifi(1 << 4), Baidu(1 << 8);
        private final int value;

        private LocationWay(final int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            switch (value) {
                case 1:
                    return "Bluetooth";
                case 16:
                    return "Wifi";
                case 256:
                    return "Baidu";

            }
            return null;
        }
    }

    public enum LocationState {
        Unuse, Normal, Unable, Timeout, Waiting;
        @Override
        public String toString() {
            switch (this) {
                case Unuse:
                    return "未启用";
                case Normal:
                    return "正常输出状态";
                case Unable:
                    return "错误，不可用";
                case Timeout:
                    return "超时";
                case Waiting:
                    return "等待结果";
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * All three methods are called on the main thread. Results and errors repeat once per span,
     * while keys arrive once per source callback.
     */
    public interface MixLocationCallback {
        public void onGetMixLocationResult(MixLocationResult result, LocationWay way);

        public void onGetMixLocationMapKey(String key, LocationWay way);

        public void onGetMixLocationError(ArrayList<Integer> errors);
    }

}
