package com.zalmevex.wifilocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup;
import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup.MatchResult;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Wifi指纹定位(BeaconLocation的Wifi版)：
 * WifiRealRefresh扫描wifi指纹，WifiLocationManager按索引匹配地图分组key并在该组数据中匹配位置，
 * 本地缺少的索引/分组数据文件由WifiFileManager下载；结果、分组key和错误在主线程通知监听者
 */
public class WifiLocation {

    /**
     * 私有常量(错误码与BeaconLocation、BeaconSearch一致)
     **/
    private static final int MSG_LOCATION_MAPKEY = 888;
    private static final int ERROR_NOT_INIT = -1;
    private static final int ERROR_TIME_STAMP = -3;
    private static final int ERROR_WIFI_CLOSED = -4;
    private static final int ERROR_SYSTEM_LOW = -5;
    private static final int ERROR_NOT_MATCH_GROUP = -7;
    private static final int ERROR_DOWNLOAD_INDEX = -10;
    private static final int ERROR_DOWNLOAD_DATA = -11;
    private static final int ERROR_READ_DATAFILE = -12;

    private static WeakReference<Context> mWeakContext = null;

    private Vector<WifiLocationCallback> mListeners = new Vector<>();
    private WifiFileManager mFileManager;
    private WifiLocationManager mLocationManager;
    private volatile boolean isLocating = false;
    private volatile boolean isWaitingDownloadIndex = false;
    private volatile boolean isWaitingDownloadData = false;
    private volatile String mBestKey;
    private boolean isReceiverRegistered = false;

    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOCATION_MAPKEY) {
                noticeListenerKey((String) msg.obj);
            } else if (msg.what < 0) {
                noticeListenerError(msg.what);
            }
        }
    };

    /**
     * wifi指纹监听器：在刷新线程中匹配位置，在主线程中收到结果和错误
     */
    private WifiRealRefresh.WifiRefreshListener mRefreshListener = new WifiRealRefresh.WifiRefreshListener() {
        @Override
        public Object asyncGetWifiPrint(long[] wifis) {
            return null;
        }

        @Override
        public void onObjectReturned(Object o) {
        }

        @Override
        public MatchResult asyncLocationWifiPrint(long[] wifis) {
            if (!isLocating || isWaitingDownloadIndex) {
                return null;
            }
            return match(wifis);
        }

        @Override
        public void onLocationRecieved(LLocation lLocation) {
            if (!isLocating) {
                return;
            }
            WifiLocationResult result = new WifiLocationResult();
            result.longitude = lLocation.longitude;
            result.latitude = lLocation.latitude;
            result.speed = lLocation.velocity;
            result.angle = lLocation.angle;
            result.time = lLocation.getTimeStamp();
            result.key = lLocation.dataKeys;
            noticeListenerResult(result);
        }

        @Override
        public void onErrorRecieved(int msgLevel) {
            if (isLocating) {
                noticeListenerError(msgLevel == WifiRealRefresh.ERROR_WIFI_NOT_OPEN ? ERROR_WIFI_CLOSED
                        : msgLevel == WifiRealRefresh.ERROR_SYSTEM_VERSION_TOO_LOW ? ERROR_SYSTEM_LOW : ERROR_TIME_STAMP);
            }
        }
    };

    /**
     * 下载索引/数据文件后的回调
     */
    private WifiFileManager.WifiFileCallback mFileCallback = new WifiFileManager.WifiFileCallback() {
        @Override
        public void onGetDownloadFileResult(String filename, int result) {
            if (!isLocating) {
                return;
            }
            boolean isIndex = filename == null ? isWaitingDownloadIndex
                    : filename.equalsIgnoreCase("index") || filename.equalsIgnoreCase("wifigroupInfo");
            if (isIndex) {
                isWaitingDownloadIndex = false;
                if (result == 0) {
                    mLocationManager.readIndex();
                } else {
                    noticeListenerError(ERROR_DOWNLOAD_INDEX);
                }
            } else if (filename == null || filename.equalsIgnoreCase(mBestKey)) {
                // 下载成功后，下一次扫描时读取该组数据；失败则下一次扫描时重新下载
                isWaitingDownloadData = false;
                if (result != 0) {
                    noticeListenerError(ERROR_DOWNLOAD_DATA);
                }
            }
        }

        @Override
        public void onGetUploadFileResult(String filename, int result) {
        }

        @Override
        public void onCheckLocalFileVersionResult(String filename, int result) {
        }

        @Override
        public void onCheckLocalAllVersionResult(String[] files, int result) {
        }
    };

    /**
     * wifi打开后恢复扫描(wifi关闭时WifiRealRefresh停止刷新)
     */
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLocating && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED) {
                WifiRealRefresh.startWifiLocation();
            }
        }
    };

    private WifiLocation() {
    }

    private static class InstanceHolder {
        private static final WifiLocation instance = new WifiLocation();
    }

    public static WifiLocation getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 必须在定位前执行一次：数据路径和WifiManager
     */
    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        mWeakContext = new WeakReference<Context>(context);
        WifiFileManager.setContext(context);
        WifiRealRefresh.setWifiManager((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    /**
     * 在刷新线程中：匹配分组key，需要时切换到(或下载)该组数据，再匹配位置
     */
    final MatchResult match(long[] wifis) {
        String key = mLocationManager.matchDataKeys(wifis);
        if (key == null) {
            mMainHandler.sendEmptyMessage(ERROR_NOT_MATCH_GROUP);
            return null;
        }
        mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_LOCATION_MAPKEY, key));
        WifiPointManagerGroup group = mLocationManager.getCurrentGroup();
        if (group == null || !key.equalsIgnoreCase(group.getKey())) {
            if (isWaitingDownloadData) {
                return null;
            }
            if (!mFileManager.checkLocalDataFile(key)) {
                mBestKey = key;
                isWaitingDownloadData = true;
                mFileManager.downloadFile(key);
                return null;
            }
            if (mLocationManager.changeDataKeys(key) == null) {
                mMainHandler.sendEmptyMessage(ERROR_READ_DATAFILE);
                return null;
            }
        }
        return mLocationManager.matchWifiPrint(wifis);
    }

    public boolean addListener(WifiLocationCallback listener) {
        if (listener == null) {
            return false;
        }
        synchronized (mListeners) {
            return !mListeners.contains(listener) && mListeners.add(listener);
        }
    }

    public boolean removeListener(WifiLocationCallback listener) {
        synchronized (mListeners) {
            return mListeners.remove(listener);
        }
    }

    public void startLocation() {
        if (isLocating) {
            stopLocation();
        }
        Context context = mWeakContext == null ? null : mWeakContext.get();
        if (context == null) {
            mMainHandler.sendEmptyMessage(ERROR_NOT_INIT);
            return;
        }
        if (!isReceiverRegistered) {
            context.registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            isReceiverRegistered = true;
        }
        mFileManager = WifiFileManager.getInstance();
        if (mLocationManager == null) {
            mLocationManager = new WifiLocationManager(WifiFileManager.getWifiLocationManagerPath());
        }
        isLocating = true;
        isWaitingDownloadData = false;
        mFileManager.addListener(mFileCallback);
        if (mFileManager.checkLocalIndexFile()) {
            isWaitingDownloadIndex = false;
            mLocationManager.readIndex();
        } else {
            isWaitingDownloadIndex = true;
            mFileManager.downloadIndex();
        }
        WifiRealRefresh.addListener(mRefreshListener);
        WifiRealRefresh.startWifiLocation();
    }

    public void stopLocation() {
        isLocating = false;
        isWaitingDownloadIndex = false;
        isWaitingDownloadData = false;
        WifiRealRefresh.stopWifiLocation();
        WifiRealRefresh.removeListener(mRefreshListener);
        if (mFileManager != null) {
            mFileManager.removeListener(mFileCallback);
        }
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void unregisterWifiBroadcastReceiver() {
        if (isReceiverRegistered && mWeakContext != null && mWeakContext.get() != null) {
            mWeakContext.get().unregisterReceiver(mWifiReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * 结束wifi刷新线程，之后不能再定位
     */
    public void killWifiLocationThread() {
        stopLocation();
        WifiRealRefresh.refreshThreadHandler.getLooper().quitSafely();
    }

    final void noticeListenerResult(WifiLocationResult result) {
        synchronized (mListeners) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onGetWifiLocationResult(result);
            }
        }
    }

    final void noticeListenerKey(String key) {
        synchronized (mListeners) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onGetWifiLocationMapKey(key);
            }
        }
    }

    final void noticeListenerError(int error) {
        synchronized (mListeners) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onGetWifiLocationError(error);
            }
        }
    }

    public class WifiLocationResult {
        public double longitude;
        public double latitude;
        public float speed;
        public float angle;
        public long time;
        public String key;
    }

    public interface WifiLocationCallback {
        void onGetWifiLocationResult(WifiLocationResult result);

        void onGetWifiLocationMapKey(String key);

        void onGetWifiLocationError(int error);
    }
}
