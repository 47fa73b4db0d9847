/*
 * Computes an indoor position from iBeacon scans and reports it to registered callbacks. A
 * background HandlerThread runs location() for each MSG_LOCATION_DEAL message whose obj is a scan
 * list. location() picks the best-matching map group from the index that LocationFileManager
 * holds, then loads or downloads that group's data. It then either averages several scan batches
 * once (once mode) or keeps a short history of matches (real-time mode). Results, the chosen map
 * key and error codes are posted to a main-looper handler, which passes them to the callbacks.
 * Listener changes also run on the background thread. startOnceLocation or startRealLocation must
 * reset the shared accumulation state before any batch is handled.
 */
package com.zalmevex.bluetooth.ibeacon;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.bluetooth.cobject.BluetoothPointManagerGroup;
import com.zalmevex.bluetooth.cobject.LiBeaconData;
import com.zalmevex.bluetooth.cobject.Match;
import com.zalmevex.bluetooth.ibeacon.BeaconSearch.BeaconSearchCallback;
import com.zalmevex.bluetooth.ibeacon.LocationFileManager.BeaconFileCallback;
import com.zalmevex.bluetooth.ibeacon.iBeaconClass.iBeacon;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Process-wide singleton reached through getInstance. The background handler, the main handler and
 * the accumulation lists are shared by every caller.
 */
public class BeaconLocation {
    /**
     * The background thread and its handler are created first, so waitThreadHandlerInit sees a
     * non-null mHandler once construction finishes. The rest of the state is filled in afterwards.
     */
    private BeaconLocation() {
        HandlerThread ht = new HandlerThread("BeaconLocationThread");
        if (ht != null) {
            ht.start();
        }
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, and
        // returns null if the thread is not alive.
        if (ht.getLooper() != null) {
            mHandler = new Handler(ht.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Every message here runs in order on the one background thread. Listener add,
                    // remove and clear are therefore serialized with scan processing.
                    switch (msg.what) {
                        case MSG_LOCATION_DEAL:
                            List<iBeacon> beacons = (List<iBeacon>) msg.obj;
                            location(beacons);
                            break;
                        case MSG_ADD_LISTENER:
                            BeaconLocationCallback addcb = (BeaconLocationCallback) msg.obj;
                            realAddListener(addcb);
                            break;
                        case MSG_REMOVE_LISTENER:
                            BeaconLocationCallback removecb = (BeaconLocationCallback) msg.obj;
                            realRemoveListener(removecb);
                            break;
                        case MSG_CLEAR_LISTENER:
                            realRemoveAllListener();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // Runs on the UI thread. It turns internal message codes into the public codes given to
        // onGetBeaconLocationError. For example, MSG_LOCATION_ERROR_NO_BEACONS (-17) reaches
        // listeners as -6, and MSG_LOCATION_ERROR_READ_INDEXFILE (-12) reaches them as -13.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_LOCATION_MAPKEY:
                        String key = (String) msg.obj;
                        noticeListnerKey(key);
                        break;
                    case MSG_LOCATION_ERROR_SYSTEM_LOW:
                        noticeListenerError(-5);
                        break;
                    case MSG_LOCATION_ERROR_READ_INDEXFILE:
                        noticeListenerError(-13);
                        break;
                    case MSG_LOCATION_ERROR_NOT_MATCH_GROUP:
                        noticeListenerError(-7);
                        break;
                    case MSG_LOCATION_ERROR_READ_DATAFILE:
                        noticeListenerError(-12);
                        break;
                    case MSG_LOCATION_ERROR_C_POINTER:
                        noticeListenerError(-9);
                        break;
                    case MSG_LOCATION_ERROR_NO_BEACONS:
                        noticeListenerError(-6);
                        break;
                    case MSG_LOCATION_ERROR_NO_POINT:
                        noticeListenerError(-8);
                        break;
                    case MSG_LOCATION_ERROR_DOWNLOAD_INDEX:
                        noticeListenerError(-10);
                        break;
                    case MSG_LOCATION_ERROR_DOWNLOAD_DATA:
                        noticeListenerError(-11);
                        break;
                    // obj is a two-element list built by onceLocation or realTimeLocation: index 0
                    // holds the BeaconLocationResult and index 1 holds the beacons averaged for
                    // it.
                    case MSG_LOCATION_RESULT:
                        ArrayList<Object> lists = (ArrayList<Object>) msg.obj;
                        BeaconLocationResult result = (BeaconLocationResult) lists.get(0);
                        List<iBeacon> list = (List<iBeacon>) lists.get(1);
                        noticeListenerResult(result, list);
                        // Once mode ends after its first delivered result. stopLocation also drops
                        // any messages still queued on both handlers.
                        if (isOnceLocation) {
                            stopLocation();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Defaults: once mode waits for 3 batches and real-time mode for 2. The history length of
        // 3 is overridden to 2 by startRealLocation.
        sc = new BeaconSearch();
        scBack = new BeaconLocationSearchListener(this);
        isLocating = false;
        isOnceLocation = false;
        mLatestMatchResultMax = 3;
        mPerfectResultList = new LinkedList<>();
        mListeners = new Vector<BeaconLocationCallback>();
        mBeaconFileManager = LocationFileManager.getIntance();
        mBeaconFileCallback = new BeaconLocationFileListener(this);
        mAllBeacons = new ArrayList<>();
        mAllCounts = new ArrayList<>();
        mAllRssis = new ArrayList<>();
        mLatestOnceMax = 3;
        mLatestRealMax = 2;
        mLatestCount = 0;
    }

    /**
     * The holder class is initialized by the JVM on first access, so the instance is built lazily
     * and exactly once.
     */
    public static BeaconLocation getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs on the background thread for each scan batch. Each beacon is converted to LiBeaconData.
     * If any conversion throws, the whole batch is abandoned with the C_POINTER error and nothing
     * is accumulated.
     */
    final void location(List<iBeacon> list) {
        if (list.size() == 0) {
            mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_NO_BEACONS);
            return;
        }

        LiBeaconData[] data;
        data = new LiBeaconData[list.size()];

        for (int i = 0; i < list.size(); i++) {
            try {
                LiBeaconData temp = new LiBeaconData(list.get(i).getIntData());
                data[i] = temp;
            } catch (Exception e) {
                mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_C_POINTER);
                return;
            }
        }

        // Chooses the map group whose index entry is most similar to this batch. null means no
        // entry scored above zero.
        mBestKey = matchMapKey(data);

        if (mBestKey == null) {
            mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_NOT_MATCH_GROUP);
            return;
        }

        // The key is announced on every successful batch, even while the group data is still being
        // downloaded.
        Message msg = mMainHandler.obtainMessage(MSG_LOCATION_MAPKEY, mBestKey);
        mMainHandler.sendMessage(msg);
        // Group data is reloaded only when the best key differs from the loaded group, or when
        // nothing is loaded yet. While a download is pending, batches whose key differs are
        // dropped without any error.
        if (mCurrentGroup.getKey() == null || !(mCurrentGroup.getKey().equalsIgnoreCase(mBestKey))) {
            if (isWaitingDownloadData) {
                return;
            } else {
                // If no local data file exists for the key, an async download starts and this
                // batch is discarded. isWaitingDownloadData blocks further download requests until
                // it is cleared.
                if (!mBeaconFileManager.checkLocalDataFile(mBestKey)) {
                    isWaitingDownloadData = true;
                    mBeaconFileManager.asyncDownloadBeaconData(mBestKey);
                    return;
                } else {
                    try {
                        // A read failure only prints the stack trace and ends this batch, so
                        // listeners get no error for it.
                        mBeaconFileManager.syncReadBeaconDataFromFile(mCurrentGroup, LocationFileHelper.getBeaconFileDefaultPath(mBestKey));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }

        // A group with zero points cannot be matched, so the NO_POINT error is sent. Otherwise the
        // batch goes to the accumulator for the current mode.
        if (mCurrentGroup.getAllPointsCount() <= 0) {
            mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_NO_POINT);
            return;
        } else {
            if (isOnceLocation) {
                onceLocation(list);
                return;
            }
            realTimeLocation(list);
        }
    }

    /**
     * Scores every index entry with Match.getContainBeaconsSimirity and keeps the highest. Because
     * the comparison is strict, a tie keeps whichever entry the HashMap visits first, and that
     * order is not defined. With scores 0.0 and 0.4 the second key wins. An empty index, or one
     * where every score is 0, returns null.
     */
    private String matchMapKey(LiBeaconData[] data) {
        HashMap<String, int[]> indexMaps;
        indexMaps = mBeaconFileManager.mIndexInfo;
        Set entrys = indexMaps.entrySet();
        float max = -1.0f, temp;
        String key = null;
        for (Object e : entrys) {
            Map.Entry<String, int[]> entry = (Map.Entry<String, int[]>) e;
            temp = Match.getContainBeaconsSimirity(data, entry.getValue());
            if (temp > max) {
                max = temp;
                key = entry.getKey();
            }
        }
        if (max > 0) {
            return key;
        }
        return null;
    }

    /**
     * Called on the main thread. The lock is held while callbacks run, so queued add or remove
     * requests on the background thread wait until the loop ends. Null entries are skipped.
     */
    final void noticeListenerError(int errorCode) {
        synchronized (mListeners) {
            if (mListeners == null || mListeners.size() <= 0) {
                return;
            }
            for (int i = 0; i < mListeners.size(); i++) {
                BeaconLocationCallback cb = mListeners.get(i);
                if (cb != null) {
                    cb.onGetBeaconLocationError(errorCode);
                }
            }
        }
    }

    final void noticeListenerResult(BeaconLocationResult result,
                                    List<iBeacon> scanResult) {
        synchronized (mListeners) {
            if (mListeners == null || mListeners.size() <= 0) {
                return;
            }
            for (int i = 0; i < mListeners.size(); i++) {
                BeaconLocationCallback cb = mListeners.get(i);
                if (cb != null) {
                    cb.onGetBeaconLocationResult(result, scanResult);
                }
            }
        }
    }

    final void noticeListnerKey(String key) {
        synchronized (mListeners) {
            if (mListeners == null || mListeners.size() <= 0) {
                return;
            }
            for (int i = 0; i < mListeners.size(); i++) {
                BeaconLocationCallback cb = mListeners.get(i);
                if (cb != null) {
                    cb.onGetBeaconLocationMapKey(key);
                }
            }
        }
    }

    /**
     * Accumulates per-beacon sightings across batches, keyed by the (major, minor) pair. Counts
     * and RSSI sums sit in parallel lists that share an index with mAllBeacons.
     */
    private void onceLocation(List<iBeacon> list) {
        mLatestCount++;
        for (int i = 0; i < list.size(); i++) {
            iBeacon temp = list.get(i);
            if (mAllBeacons.size() != 0) {
                // A matching beacon has its count and RSSI sum updated. Reaching the last index
                // without a match appends it. The break after appending is needed because the list
                // grew: without it, the loop would reach the new entry and count it twice.
                for (int j = 0; j < mAllBeacons.size(); j++) {
                    if (temp.major == mAllBeacons.get(j).major
                            && temp.minor == mAllBeacons.get(j).minor) {
                        int t = mAllCounts.get(j);
                        mAllCounts.set(j, ++t);
                        t = mAllRssis.get(j);
                        mAllRssis.set(j, temp.rssi + t);
                        break;
                    } else if (j == mAllBeacons.size() - 1) {
                        mAllBeacons.add(temp);
                        mAllCounts.add(1);
                        mAllRssis.add(temp.rssi);
                        break;
                    }
                }
            } else {
                mAllBeacons.add(temp);
                mAllCounts.add(1);
                mAllRssis.add(temp.rssi);
            }
        }

        // After mLatestOnceMax batches, each beacon's rssi becomes its integer mean. For example,
        // readings of -70, -74 and -79 sum to -223, and -223 / 3 truncates to -74. The stored
        // iBeacon objects are modified in place.
        if (mLatestCount >= mLatestOnceMax) {

            if (mAllBeacons.size() == mAllCounts.size()
                    && mAllCounts.size() == mAllRssis.size()) {
                for (int i = 0; i < mAllBeacons.size(); i++) {
                    iBeacon temp = mAllBeacons.get(i);
                    // The average replaces the rssi on the iBeacon objects that came from the scan
                    // lists.
                    temp.rssi = mAllRssis.get(i) / mAllCounts.get(i);
                    mAllBeacons.set(i, temp);
                }
            }

            LiBeaconData[] data;
            data = new LiBeaconData[mAllBeacons.size()];

            for (int i = 0; i < mAllBeacons.size(); i++) {
                try {
                    LiBeaconData temp = new LiBeaconData(mAllBeacons.get(i).getIntData());
                    data[i] = temp;
                } catch (Exception e) {
                    mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_C_POINTER);
                    return;
                }
            }
            // Copied before clearing, because the list sent to the main thread must outlive the
            // reset of the accumulators for the next window.
            Vector<iBeacon> v = new Vector<iBeacon>(mAllBeacons);
            mLatestCount = 0;
            mAllBeacons.clear();
            mAllCounts.clear();
            mAllRssis.clear();
            // Match computes the position from the averaged beacons against the currently loaded
            // group.
            Match match = new Match(data, mCurrentGroup);
            BeaconLocationResult result = new BeaconLocationResult();
            result.copyValueOfMatchObject(match);
            ArrayList<Object> lists = new ArrayList<>();
            lists.add(result);
            lists.add(v);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_LOCATION_RESULT,
                    lists));
        }
    }

    /**
     * Runs on the background thread. contains uses equals, so registering the same callback twice
     * keeps a single entry.
     */
    final void realAddListener(BeaconLocationCallback cb) {
        synchronized (mListeners) {
            if (mListeners == null) {
                return;
            }
            if (!mListeners.contains(cb)) {
                mListeners.add(cb);
            }
        }
    }

    final void realRemoveAllListener() {
        synchronized (mListeners) {
            if (mListeners == null) {
                return;
            }
            mListeners.clear();
        }
    }

    /**
     * Runs on the background thread. A callback that was never registered is ignored.
     */
    final void realRemoveListener(BeaconLocationCallback cb) {
        synchronized (mListeners) {
            if (mListeners == null) {
                return;
            }
            if (mListeners.contains(cb)) {
                mListeners.remove(cb);
            }
        }
    }

    /**
     * Uses the same accumulation as onceLocation, but its window is mLatestRealMax batches. Each
     * window's Match also goes into a short FIFO history that smooths consecutive fixes.
     */
    private void realTimeLocation(List<iBeacon> list) {
        mLatestCount++;
        for (int i = 0; i < list.size(); i++) {
            iBeacon temp = list.get(i);
            if (mAllBeacons.size() != 0) {
                for (int j = 0; j < mAllBeacons.size(); j++) {
                    if (temp.major == mAllBeacons.get(j).major
                            && temp.minor == mAllBeacons.get(j).minor) {
                        int t = mAllCounts.get(j);
                        mAllCounts.set(j, ++t);
                        t = mAllRssis.get(j);
                        mAllRssis.set(j, temp.rssi + t);
                        break;
                    } else if (j == mAllBeacons.size() - 1) {
                        mAllBeacons.add(temp);
                        mAllCounts.add(1);
                        mAllRssis.add(temp.rssi);
                        break;
                    }
                }
            } else {
                mAllBeacons.add(temp);
                mAllCounts.add(1);
                mAllRssis.add(temp.rssi);
            }
        }

        if (mLatestCount >= mLatestRealMax) {

            if (mAllBeacons.size() == mAllCounts.size()
                    && mAllCounts.size() == mAllRssis.size()) {
                for (int i = 0; i < mAllBeacons.size(); i++) {
                    iBeacon temp = mAllBeacons.get(i);
                    temp.rssi = mAllRssis.get(i) / mAllCounts.get(i);
                    mAllBeacons.set(i, temp);
                }
            }

            LiBeaconData[] data;
            data = new LiBeaconData[mAllBeacons.size()];

            for (int i = 0; i < mAllBeacons.size(); i++) {
                try {
                    LiBeaconData temp = new LiBeaconData(mAllBeacons.get(i).getIntData());
                    data[i] = temp;
                } catch (Exception e) {
                    mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_C_POINTER);
                    return;
                }
            }

            @SuppressWarnings("unchecked")
            Vector<iBeacon> v = new Vector<iBeacon>(mAllBeacons);
            mLatestCount = 0;
            mAllBeacons.clear();
            mAllCounts.clear();
            mAllRssis.clear();
            Match match = new Match(data, mCurrentGroup);
            BeaconLocationResult result = new BeaconLocationResult();
            // Evicts the oldest match before adding, so the history never holds more than
            // mLatestMatchResultMax entries (2 after startRealLocation).
            if (mPerfectResultList.size() == mLatestMatchResultMax) {
                mPerfectResultList.removeFirst();
            }
            mPerfectResultList.add(match);

            float[] radius = new float[mLatestMatchResultMax];
            float radiusSum = 0;
            int size = mPerfectResultList.size();

            // The first window after a start has no history to average with, so its match is
            // published as it is.
            if (size == 1) {
                result.copyValueOfMatchObject(match);
                ArrayList<Object> lists = new ArrayList<>();
                lists.add(result);
                lists.add(v);
                mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_LOCATION_RESULT,
                        lists));
                return;
            }
            for (int i = 0; i < size; i++) {
                float t = mPerfectResultList.get(i).getRate();
                radius[i] = t * t;
                radiusSum += radius[i];
            }

            // Takes the plain mean of the history. For example, latitudes 30.0 and 30.2 give 30.1,
            // and rates 0.8 and 0.6 give 0.7. The key comes from the newest match. speed, angle
            // and time keep their field defaults of 0.
            for (int i = 0; i < size; i++) {
                result.longitude += mPerfectResultList.get(i).getLongtitude();
                result.latitude += mPerfectResultList.get(i).getLatitude();
                result.rate += mPerfectResultList.get(i).getRate();
                result.distance += mPerfectResultList.get(i).getDistance();
            }

            result.longitude = result.longitude / size;
            result.latitude = result.latitude / size;
            result.rate = result.rate / size;
            result.distance = result.distance / size;
            result.deepCopyKey(match.getKey());
            ArrayList<Object> lists = new ArrayList<>();
            lists.add(result);
            lists.add(v);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_LOCATION_RESULT,
                    lists));


        }
    }

    /**
     * Static. It forwards the context to BeaconSearch and LocationFileHelper and does not touch
     * the singleton.
     */
    public static void setContext(Context context) {
        BeaconSearch.setContext(context);
        LocationFileHelper.setContext(context);
    }

    /**
     * Polls every 10 ms until the background handler exists or the thread has been killed. After
     * kill, mHandler is null and isKilled ends the wait at once. An interrupt is only logged, and
     * polling continues.
     */
    private void waitThreadHandlerInit() {
        while (mHandler == null && !isKilled) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registration is posted to the background thread, not done directly. A null callback is
     * ignored, and after killBeaconLocationThread the call does nothing.
     */
    public void addListener(BeaconLocationCallback cb) {
        waitThreadHandlerInit();
        if (mListeners == null || cb == null || mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_ADD_LISTENER, cb);
        mHandler.sendMessage(msg);
    }

    public BeaconSearch getBeaconSearch() {
        return sc;
    }

    public int getOnceLocationBeaconMax() {
        return mLatestOnceMax;
    }

    public int getRealLocationBeaconMax() {
        return mLatestRealMax;
    }

    public boolean isLocating() {
        return isLocating;
    }

    /**
     * Stops locating, kills the search thread and quits the background looper with quitSafely,
     * which still handles messages already due. mHandler is then null, and only the constructor
     * creates one, so listener calls on this singleton do nothing from then on.
     */
    public void killBeaconLocationThread() {
        stopLocation();
        if (sc != null) {
            sc.killBeaconSearchThread();
        }
        isKilled = true;
        if (mHandler != null) {
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }
    }

    /**
     * Clearing is queued on the background thread like add and remove, so it takes effect after
     * any requests posted before it.
     */
    public void removeAllListener() {
        waitThreadHandlerInit();
        if (mListeners == null || mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_CLEAR_LISTENER);
        mHandler.sendMessage(msg);
    }

    public void removeListener(BeaconLocationCallback cb) {
        waitThreadHandlerInit();
        if (mListeners == null || cb == null || mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_REMOVE_LISTENER, cb);
        mHandler.sendMessage(msg);
    }

    /**
     * Forwards the download base URL to LocationFileHelper for the index and data downloads.
     */
    public void setDataServiceUrl(String url) {
        LocationFileHelper.setDefaultUrl(url);
    }

    /**
     * Values of 0 or below are ignored, and the value in effect is returned. For example,
     * setOnceLocationBeaconMax(0) returns the current 3.
     */
    public int setOnceLocationBeaconMax(int max) {
        if (max > 0) {
            mLatestOnceMax = max;
        }
        return mLatestOnceMax;
    }

    public int setRealLocationBeaconMax(int max) {
        if (max > 0) {
            mLatestRealMax = max;
        }
        return mLatestRealMax;
    }

    /**
     * Stops any active run, attaches the scan listener, and resets the group, counters, flags and
     * accumulators. It then loads the index and restarts scanning. Once mode keeps
     * mLatestMatchResultMax as it stands.
     */
    public void startOnceLocation() {
        if (isLocating) {
            stopLocation();
        }
        if (sc == null) {
            mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_SYSTEM_LOW);
            return;
        }
        sc.addListener(scBack);
        /**私有量的初始化设置**/
        {
            mPerfectResultList.clear();
            mBeaconFileManager.addListener(mBeaconFileCallback);
            mCurrentGroup = new BluetoothPointManagerGroup();
            mLatestCount = 0;
            isLocating = true;
            isOnceLocation = true;
            isWaitingDownloadIndex = false;
            isWaitingDownloadData = false;
            mAllBeacons.clear();
            mAllCounts.clear();
            mAllRssis.clear();
        }

        // Every index read failure is reported as READ_INDEXFILE, and scanning is not started.
        if (mBeaconFileManager.checkLocalIndexFile()) {
            try {
                mBeaconFileManager.syncReadBeaconIndex();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_READ_INDEXFILE);
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_READ_INDEXFILE);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_READ_INDEXFILE);
                return;
            }
        } else {
            // With no local index, the index is downloaded asynchronously and scanning still
            // starts. Until the index arrives, matchMapKey sees whatever mIndexInfo currently
            // holds.
            mBeaconFileManager.asyncDownloadBeaconIndex();
            isWaitingDownloadIndex = true;
        }
        // Stopping first makes the search start from a fresh state, even if it was already
        // running.
        sc.stopBeaconSearch();
        sc.startBeaconSearch();
    }

    /**
     * Same sequence as startOnceLocation, except that it first waits for the background handler,
     * selects real-time mode and shortens the match history.
     */
    public void startRealLocation() {
        waitThreadHandlerInit();
        if (isLocating) {
            stopLocation();
        }
        if (sc == null) {
            mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_SYSTEM_LOW);
            return;
        }
        sc.addListener(scBack);
        /**私有量的初始化设置**/
        {
            // Real-time fixes average the last two matches.
            mLatestMatchResultMax = 2;//实时定位两次历史数据
            mPerfectResultList.clear();
            mBeaconFileManager.addListener(mBeaconFileCallback);
            mCurrentGroup = new BluetoothPointManagerGroup();
            mLatestCount = 0;
            isLocating = true;
            isOnceLocation = false;
            isWaitingDownloadIndex = false;
            isWaitingDownloadData = false;
            mAllBeacons.clear();
            mAllCounts.clear();
            mAllRssis.clear();
        }

        if (mBeaconFileManager.checkLocalIndexFile()) {
            try {
                mBeaconFileManager.syncReadBeaconIndex();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_READ_INDEXFILE);
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_READ_INDEXFILE);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                mMainHandler.sendEmptyMessage(MSG_LOCATION_ERROR_READ_INDEXFILE);
                return;
            }
        } else {
            mBeaconFileManager.asyncDownloadBeaconIndex();
            isWaitingDownloadIndex = true;
        }
        sc.stopBeaconSearch();
        sc.startBeaconSearch();
    }

    /**
     * Detaches the listeners and clears the mode flags. removeCallbacksAndMessages(null) discards
     * every queued message on both handlers. This includes pending results, errors and scan
     * batches, and also listener add or remove requests not yet handled.
     */
    public void stopLocation() {
        waitThreadHandlerInit();
        isLocating = false;
        if (sc != null) {
            sc.removeListener(scBack);
        }
        mBeaconFileManager.removeListener(mBeaconFileCallback);
        isWaitingDownloadData = false;
        isWaitingDownloadIndex = false;
        sc.stopBeaconSearch();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mMainHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Forwards to BeaconSearch when it exists.
     */
    public void unregisterBluetoothBroadcastReceiver() {
        if (sc != null) {
            sc.unregisterBluetoothBroadcastReceiver();
        }
    }

    /**
     * 私有常量
     **/
    private static final int MSG_LOCATION_MAPKEY = 888;
    /**
     * Codes for the background handler (100 to 202) and the main handler (the rest). The
     * package-visible ones can be posted by other classes in this package.
     */
    static final int MSG_LOCATION_DEAL = 100;
    private static final int MSG_ADD_LISTENER = 200;
    private static final int MSG_REMOVE_LISTENER = 201;
    private static final int MSG_CLEAR_LISTENER = 202;
    private static final int MSG_LOCATION_RESULT = 666;
    private static final int MSG_LOCATION_ERROR_SYSTEM_LOW = -11;
    static final int MSG_LOCATION_ERROR_READ_INDEXFILE = -12;
    private static final int MSG_LOCATION_ERROR_NOT_MATCH_GROUP = -13;
    static final int MSG_LOCATION_ERROR_READ_DATAFILE = -14;
    private static final int MSG_LOCATION_ERROR_C_POINTER = -16;
    private static final int MSG_LOCATION_ERROR_NO_BEACONS = -17;
    private static final int MSG_LOCATION_ERROR_NO_POINT = -18;
    private static final int MSG_LOCATION_ERROR_DOWNLOAD_INDEX = -19;
    private static final int MSG_LOCATION_ERROR_DOWNLOAD_DATA = -20;
    /**
     * 私有变量
     **/
    private Vector<BeaconLocationCallback> mListeners;
    /**
     * The background handler. It is null after killBeaconLocationThread.
     */
    Handler mHandler;
    Handler mMainHandler;
    private BeaconSearch sc;
    private BeaconSearchCallback scBack;
    /**
     * These flags are volatile because the calling thread, the background thread and the UI thread
     * all read and write them.
     */
    volatile boolean isLocating;
    volatile boolean isOnceLocation;
    private int mLatestMatchResultMax;
    /**
     * FIFO of recent Match results used by realTimeLocation to smooth fixes.
     */
    private LinkedList<Match> mPerfectResultList;
    LocationFileManager mBeaconFileManager;
    /**
     * Replaced by a new empty group on each start, and filled from the data file when the best key
     * changes.
     */
    BluetoothPointManagerGroup mCurrentGroup;
    volatile String mBestKey;
    /**
     * Parallel to mAllRssis and mAllCounts: index i of each list describes the same beacon in the
     * current window.
     */
    private ArrayList<iBeacon> mAllBeacons;
    private ArrayList<Integer> mAllRssis;
    private ArrayList<Integer> mAllCounts;
    private int mLatestOnceMax;
    private int mLatestRealMax;
    /**
     * Set while a group data download is in flight, so that later batches do not request it again.
     */
    volatile boolean isWaitingDownloadData = false;
    volatile boolean isWaitingDownloadIndex = false;
    volatile boolean isKilled = false;//定位线程已结束(killBeaconLocationThread)，不再等待mHandler
    private BeaconFileCallback mBeaconFileCallback;
    /**
     * Number of batches added to the current window. It is reset to 0 when a result is built or a
     * run starts.
     */
    private int mLatestCount;

    /**
     * 静态内部类
     **/
    private static class InstanceHolder {
        /**
         * The only instance. It is created with the holder class.
         */
        private static final BeaconLocation instance = new BeaconLocation();
    }

    public enum BeaconLocationMode {
        HighAccuracy, HighFrequency, UesrDefines,
    }

    /**
     * An inner class, so each result holds a reference to the singleton. rate and distance use -1
     * after resetZero.
     */
    public class BeaconLocationResult {
        public float rate;
        public String key;
        public double latitude;
        public double longitude;
        public float distance;
        public float speed;
        public float angle;
        public long time;

        /**
         * Copies the position, rate, distance and key from a Match. The key is copied into a new
         * String through its char array.
         */
        public void copyValueOfMatchObject(Match obj) {
            if (this == null) {
                return;
            }
            this.longitude = obj.getLongtitude();
            this.latitude = obj.getLatitude();
            this.key = String.copyValueOf(obj.getKey().toCharArray());
            this.rate = obj.getRate();
            this.distance = obj.getDistance();
        }

        public void deepCopyKey(String key) {
            this.key = String.copyValueOf(key.toCharArray());
        }

        /**
         * Resets every field: coordinates, speed, angle and time to 0, the key to null, and rate
         * and distance to -1.
         */
        public void resetZero() {
            if (this == null) {
                return;
            }
            this.longitude = 0;
            this.latitude = 0;
            this.rate = -1.0f;
            this.distance = -1.0f;
            this.key = null;
            this.speed = 0;
            this.angle = 0;
            this.time = 0;
        }

    }

    /**
     * All three methods are called on the main thread through mMainHandler. The scan list passed
     * with a result is the averaged beacon snapshot for that fix.
     */
    public interface BeaconLocationCallback {
        /***
         * 报告定位计算结果
         * ***/
        public void onGetBeaconLocationResult(BeaconLocationResult result,
                                              List<iBeacon> scanResult);

        public void onGetBeaconLocationError(int error);

        public void onGetBeaconLocationMapKey(String mapGroupkey);
    }
}
