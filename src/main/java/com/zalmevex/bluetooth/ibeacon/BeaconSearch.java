/*
 * Runs Bluetooth LE scans for iBeacon advertisements and reports batches of found beacons to
 * registered callbacks. setContext must succeed once before scanning; it fills the static flags
 * and the shared adapter that startBeaconSearch checks in turn. Scan callbacks parse each
 * advertisement and post it to a background HandlerThread, where addDevice keeps one entry per
 * Bluetooth address. Every mSpanTime, refreshDevice hands a snapshot to the main handler, which
 * calls the listeners. Errors reach the listeners through noticeListenersError, a timeout fires
 * only if nothing was delivered in time, and a broadcast receiver restarts scanning when Bluetooth
 * turns back on.
 */
package com.zalmevex.bluetooth.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

public class BeaconSearch
{
    /**
     * Result lists always arrive through mMainHandler. Error codes are either this class's own -1
     * to -5 or the failure codes given to ScanCallback.onScanFailed, which are reported directly
     * from that callback.
     */
    public interface BeaconSearchCallback
    {
        /**
         * 搜索异常信息
         * @param state    code
         * @param error    message
         */

        void onGetBeaconSearchError(int state , String error);

        /**
         * 返回搜索到的beacon列表
         * @param list    搜索结果List
         */
        void onGetBeaconSeaarchResult(ArrayList<iBeaconClass.iBeacon> list);

    }

    /**
     * 搜索异常码：兼容5.0以下API
     */
    private static final String error44_user_uninit = "Class not init or not call setContext";
    private static final String error44_user_systemlow = "System version too low";
    private static final String error44_user_unsupport = "Device not support";
    private static final String error44_user_closed = "Bluetooth is closed";
    private static final String error44_user_outtime = "Search out time";

    /**
     * 搜索异常码：5.0以上API (ScanCallback 错误码)
     */
    private static final String error50_system_hardware = "Hardware not support";
    private static final String error50_system_unregister = "App cannot be registered";
    private static final String error50_system_internal = "Scan due an internal error";
    private static final String error50_system_started = "BLE scan with the same settings is already started by the app";
    private static final String error50_system_power = "Power optimized scan as this feature is not supported";

    //============================================= iBeacon Search ================================================
    private static WeakReference<Context> mWeakContext = null ;
    /**
     * Shared by all instances and set only by setContext; once it is set, further setContext calls
     * return at once.
     */
    private static BluetoothAdapter mBluetoothAdapter = null ;

    /**
     * Static like the two flags below, so every instance shares the result of setContext;
     * startBeaconSearch checks adapter, then system version, then BLE support.
     */
    private static boolean isSupportBle = false ;   //开机标识，判断手机是否支持蓝牙搜索
    private static boolean isInitBluetoothAdapter = false ;   //开机标识，判断手机是否好了蓝牙搜索类
    private static boolean isSystemSupport = false ;    //开机标识，判断手机版本能否支持

    /**
     * Guarded by synchronizing on the vector itself in add, remove, clear and error notification.
     */
    private Vector<BeaconSearchCallback> mListeners;    //回调监听器
    /**
     * Filled by addDevice and drained by refreshDevice, both run from mThreadHandler, so the two
     * never interleave; stopBeaconSearch also clears it.
     */
    private ArrayList<iBeaconClass.iBeacon> mBeaconList;

    /**
     * Set true only at the end of a start that passed every check; a second start while it is true
     * returns -6.
     */
    volatile boolean isScaning ;
    volatile boolean isOpenScaning ;    //若蓝牙没有开启，开启后自动开启搜索
    /**
     * Set by each result or error notification; the timeout message reports -5 only if it is still
     * false.
     */
    volatile boolean isHadReturned;
    volatile boolean isKilled ;    //搜索线程已结束(killBeaconSearchThread)，不再等待handler

    /**
     * 0 keeps one scan running; any other value also restarts the scan every mRestartTime through
     * mMainHandler. Read at the next startBeaconSearch.
     */
    private volatile int mWorkMode;
    private volatile long mSpanTime;   //设置周期搜索时间，刷新列表用 不能小于1秒
    private volatile long mRestartTime;  //设置周期重启搜索时间，刷新设备避免信号重叠用
    /**
     * Delay before the timeout check; a value of 1000 or less turns the check off.
     */
    private volatile long mOutTime;

    /**
     * 蓝牙广播监听器，监听蓝牙打开和关闭
     */
    private BroadcastReceiver mReceiver;

    /**
     * Handler 消息码
     */
    static final int MSG_ADD_DEVICE = 100;
    static final int MSG_REFRESH_LIST = 101;
    static final int MSG_RESTART_SEARCH_ON_MAIN = 102;
    static final int MSG_RETURN_LIST_ON_MAIN = 103;
    static final int MSG_RESTART_AFTER_BLETOOTH_OFF_TO_ON = 104;

    static final int MSG_ERROR_NOT_INITLIZE = 201;
    static final int MSG_ERROR_SYSTEM_LOW = 202;
    static final int MSG_ERROR_NOT_SUPPORT = 203;
    static final int MSG_ERROR_BLUETOOTH_CLOSED = 204;
    static final int MSG_ERROR_OUT_TIME = 205;
    /**
     * Runs on the BeaconSearchThread HandlerThread and collects beacons, refreshes the list and
     * checks the timeout.
     */
    Handler mThreadHandler;
    /**
     * Bound to the Looper of the thread that ran the constructor; restarts and listener
     * notifications, except onScanFailed errors, happen there.
     */
    Handler mMainHandler;

    /**
     * 5.0 以上监听
     */
    private ScanCallback mLeScanCallback50 ;

    /**
     * 5.0 以下监听
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback44;

    /**
     * Builds the worker thread and handlers, sets defaults of a 1000 ms refresh span, a 6000 ms
     * timeout and a 4000 ms restart period, and picks the scan callback type for the running API
     * level.
     */
    public BeaconSearch()
    {
        /**
         * 初始化多线程Handler
         */
        HandlerThread handlerThread = new HandlerThread("BeaconSearchThread");

        if(handlerThread != null)
        {
            handlerThread.start();
        }

        // getLooper waits until the started thread has prepared its Looper, so mThreadHandler is
        // normally ready when the constructor returns.
        if(handlerThread.getLooper() != null)
        {
            mThreadHandler = new BeaconSearchThreadHandler(this,
                    handlerThread.getLooper());
        }


        this.mWorkMode = 0;
        this.mSpanTime = 1000;
        this.mOutTime = 6000;
        this.mRestartTime = 4 * 1000;

        isScaning = false ;
        isHadReturned = false;
        isOpenScaning = false;
        mBeaconList = new ArrayList<iBeaconClass.iBeacon>();
        mListeners = new Vector<BeaconSearchCallback>();

        /**
         * 蓝牙广播监听开启
         */
        mReceiver = new BeaconSearchReceiver(this);

        mMainHandler = new BeaconSearchMainHandler(this , Looper.myLooper());

        /**
         * 根据不同的版本用不同的回调监听
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // KitKat uses the older BluetoothAdapter callback and Lollipop and later use
            // ScanCallback. Below KitKat neither is created, but setContext then leaves the
            // adapter null, so startBeaconSearch returns -1 before scanning.
            mLeScanCallback44 = new BeaconSearchLeScanCallback(this);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mLeScanCallback50 = new BeaconSearchScanCallback(this);
        }

        /**
         *  注册广播监听器,监听蓝牙打开动作
         */
        if (mWeakContext != null && mWeakContext.get() != null)
        {
            // Registration happens only if setContext already stored a context, so setContext must
            // run before construction for this instance to follow Bluetooth on/off changes.
            mWeakContext.get().registerReceiver(mReceiver, makeFilter());
        }
    }

    /**
     * 扫描回调,回调线程: 子线程
     */
    final void addDevice(iBeaconClass.iBeacon beacon)
    {
        /**
         * 相同蓝牙地址的设备只保留最新的一项
         */
        for (int i = 0 ; i < mBeaconList.size(); i ++)
        {
            // An entry with the same address is removed and the new one appended, so the list
            // holds one entry per address ordered by latest sighting: [A, B] plus a new A gives
            // [B, A'].
            if(mBeaconList.get(i).bluetoothAddress.equals(beacon.bluetoothAddress))
            {
                mBeaconList.remove(i);
                mBeaconList.add(beacon);
                return ;
            }
        }

        mBeaconList.add(beacon);
    }

    /**
     * Negative codes -1 to -5 come from this class's own checks and the ScanCallback constants
     * from platform scan failures; any other code maps to "unKnown error".
     */
    private String getErrorString(int code)
    {
        String error50 = "unKnown error";

        switch (code)
        {
            /**
             * 兼容低版本搜索错误信息
             */
            case -1 :
                error50 = error44_user_uninit;
                break;
            case -2 :
                error50 = error44_user_systemlow;
                break;
            case -3 :
                error50 = error44_user_unsupport;
                break;
            case -4 :
                error50 = error44_user_closed;
                break;
            case -5 :
                error50 = error44_user_outtime;
                break;
            /**
             * 兼容高版本搜索错误信息
             */
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED :
                error50 = error50_system_started;
                break;
            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED :
                error50 = error50_system_unregister;
                break;
            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR :
                error50 = error50_system_internal;
                break;
            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED :
                error50 = error50_system_power;
                break;
            case ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES :
                error50 = error50_system_hardware;
                break;

        }

        return error50;
    }

    /**
     * 注册广播监听器,监听蓝牙打开动作
     */
    private IntentFilter makeFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//监听蓝牙打开(关闭)广播
        return intentFilter;
    }

    /**
     * 通知搜索错误
     * err: 搜索错误的回调
     */
    final void noticeListenersError(final int err)
    {
        // Marking a return here keeps a later timeout message from also reporting -5.
        isHadReturned = true;

        synchronized (mListeners)
        {
            if (mListeners != null && mListeners.size() > 0)
            {
                for (int i = 0; i < mListeners.size(); i++)
                {
                    final BeaconSearchCallback temp = mListeners.get(i);

                    if (temp != null)
                    {
                        temp.onGetBeaconSearchError(err , getErrorString(err));
                    }
                }
            }
        }
    }

    /**
     * 通知搜索结果
     * list：搜索到的列表
     */
    final void noticeListenersResult(ArrayList<iBeaconClass.iBeacon> list)
    {
        // Counts as a return for the timeout check even when the list is empty.
        isHadReturned = true;
        if (mListeners != null && mListeners.size() > 0)
        {
            for (int i = 0; i < mListeners.size(); i++)
            {
                // Each listener gets its own copy, so one listener changing its list does not
                // affect the next.
                final ArrayList<iBeaconClass.iBeacon> searchList = new ArrayList<iBeaconClass.iBeacon>(list) ;
                final BeaconSearchCallback temp = mListeners.get(i);

                if (temp != null)
                {
                    temp.onGetBeaconSeaarchResult(searchList);
                }
            }
        }
    }

    /**
     * 重启搜索,并在mRestartTime后再次重启
     */
    final void reStartSearchForSomeDevices()
    {
        // Stops and immediately restarts the scan, then schedules itself again after mRestartTime,
        // so restarts repeat until stopBeaconSearch removes the pending message. On Lollipop and
        // later with no LE scanner, nothing is rescheduled and the chain ends.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            mBluetoothAdapter.stopLeScan(mLeScanCallback44); //需要通过BluetoothAdapter.LeScanCallback
            mBluetoothAdapter.startLeScan(mLeScanCallback44);

            if(mMainHandler != null)
            {
                mMainHandler.sendEmptyMessageDelayed(MSG_RESTART_SEARCH_ON_MAIN, mRestartTime);
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (mBluetoothAdapter.getBluetoothLeScanner() != null))
        {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mLeScanCallback50);
            mBluetoothAdapter.getBluetoothLeScanner().startScan(mLeScanCallback50);

            if(mMainHandler != null)
            {
                mMainHandler.sendEmptyMessageDelayed(MSG_RESTART_SEARCH_ON_MAIN, mRestartTime);
            }
        }
    }

    /**
     * 周期性改变方式: 返回结果
     */
    final void refreshDevice()
    {
        // The snapshot is taken and the list cleared on the handler thread, so each batch holds
        // only beacons seen since the previous refresh.
        ArrayList<iBeaconClass.iBeacon> list = new ArrayList<iBeaconClass.iBeacon>(mBeaconList);
        mBeaconList.clear();

        if(mMainHandler != null)
        {
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_RETURN_LIST_ON_MAIN, list));
        }
        // Reschedules itself, so once started the refresh repeats every mSpanTime until the thread
        // handler's messages are removed.
        mThreadHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, mSpanTime);
    }

    //====================================== custom ================================================

    /** 附着在当前的类上，可在application上执行次函数
     * 把context设置到动态库，必须执行一次，并且在搜索前执行
     * 必须在搜索前执行一次,建议在application中执行
     * @param context    调用的上下文
     */
    public static void setContext(Context context)
    {
        // Runs once: a null context, or an adapter already obtained, returns without changing
        // anything.
        if (context == null || mBluetoothAdapter!=null)
        {
            return ;
        }

        // Below KitKat only the version flag is cleared and the adapter stays null, so
        // startBeaconSearch fails with -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            isSystemSupport = false;
        }
        else
        {
            isSystemSupport = true;

            /**
             * 判断system是否支持蓝牙搜索
             * 若不支持退出并记录
             */
            ContextWrapper appContext = new ContextWrapper(context);

            // Without the BLE feature, no adapter is looked up and the context is not kept.
            if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            {
                isSupportBle = false;
                return ;
            }
            else
            {
                /**
                 * 获取蓝牙适配器
                 * bluetoothManage --> mBluetoothAdapter
                 */
                isSupportBle = true;
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

                if (bluetoothManager != null)
                {
                    mBluetoothAdapter = bluetoothManager.getAdapter();

                    if (mBluetoothAdapter != null)
                    {
                        isInitBluetoothAdapter = true;
                        // Held weakly, so if this context is collected, receiver registration and
                        // unregistration are skipped.
                        mWeakContext = new WeakReference<Context>(context);
                    }
                    else
                    {
                        isInitBluetoothAdapter = false;
                    }
                 }
            }
        }
    }

    private void waitThreadHandlerInit()
    {
        // Polls every 10 ms until the thread handler exists or the search was killed; after
        // killBeaconSearchThread the loop ends at once.
        while(mThreadHandler == null && !isKilled)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加一个搜索监听器
     * @param beaconSearchCallback   监听器
     */
    public boolean addListener(BeaconSearchCallback beaconSearchCallback)
    {
        synchronized (mListeners)
        {
            // Duplicates are refused and reported as false.
            if (mListeners != null && !mListeners.contains(beaconSearchCallback))
            {
                mListeners.add(beaconSearchCallback);
                return true;
            }
            return false;
        }
    }

    /**
     * 删除所有监听器
     */
    public void clearListener()
    {
        synchronized (mListeners)
        {
            mListeners.clear();
        }
    }

    /**
     * 关闭蓝牙
     */
    public void closeBluetooth()
    {
        if(mBluetoothAdapter != null)
        {
            mBluetoothAdapter.disable();       //请求关闭当前打开的设备
        }
    }

    public boolean getBlutoothStatus()
    {
        if(mBluetoothAdapter != null)
        {
            return mBluetoothAdapter.isEnabled();
        }

        return false;
    }

    public long getSearchOutTime()
    {
        return mOutTime;
    }

    /**
     * 周期刷新搜索结果,不小于1秒
     * @return 单位毫秒
     */
    public long getSearchSpanTime()
    {
        return mSpanTime;
    }

    /**
     * 得到工作模式
     */
    public int getWorkMode()
    {
        return mWorkMode;
    }

    /**
     * 判断是否初始化蓝牙
     */
    public boolean isInitBluetoothAdapter()
    {
        return isInitBluetoothAdapter;
    }

    /**
     * 返回搜索状态
     */
    public boolean isScaning()
    {
        return isScaning;
    }

    /**
     * 判断是否支持蓝牙
     */
    public boolean isSupportBLE()
    {
        return isSupportBle;
    }

    public boolean isSystemSupport()
    {
        return isSystemSupport;
    }

    /**
     * 结束搜索线程
     */
    public  void killBeaconSearchThread()
    {
        // Stopping first clears pending messages and the scan before the looper quits. With
        // mThreadHandler null afterwards, the scan callbacks drop every parsed beacon.
        stopBeaconSearch();
        isKilled = true;

        if(mThreadHandler != null)      //结束当前线程,不再接受handler
        {
            // quitSafely lets messages already due be handled before the thread ends and discards
            // the delayed ones.
            mThreadHandler.getLooper().quitSafely() ;
            mThreadHandler = null;
        }
    }

    /**
     * 打开蓝牙
     */
    public boolean openBluetooth()
    {
        if(mBluetoothAdapter != null)
        {
            // The result reflects isEnabled right after the request; the switch to on is also
            // reported through the ACTION_STATE_CHANGED broadcast handled by BeaconSearchReceiver.
            mBluetoothAdapter.enable();
            if(mBluetoothAdapter.isEnabled())
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 删除监听器
     * @param beaconSearchCallback    监听器
     */
    public boolean removeListener(BeaconSearchCallback beaconSearchCallback)
    {
        synchronized (mListeners)
        {
            if (mListeners != null && mListeners.contains(beaconSearchCallback))
            {
                mListeners.remove(beaconSearchCallback);
                return true;
            }
            return false;
        }
    }

    public long setSearchOutTime(long outTime)
    {
        // Any value is stored; at the next start a value of 1000 or less disables the timeout, so
        // 0 means no -5 report.
        mOutTime = outTime;
        return mOutTime;
    }

    /**
     * 设置周期刷新搜索时间
     * @param spanTime  不小于1000毫秒，单位毫秒
     * @return          spanTime
     */
    public long setSearchSpanTime(long spanTime)
    {
        // Smaller values are ignored and the current span is returned: setSearchSpanTime(500) with
        // the default leaves and returns 1000.
        if (spanTime >= 1000)
        {
            mSpanTime = spanTime;
        }

        return mSpanTime;
    }

    /**
     * 设置搜索工作模式
     * 0：持续扫描，周期刷新结果
     * 其他：每mRestartTime重启一次扫描
     * @param mode  0/1
     */
    public int setWorkMode(int mode)
    {
        // Stored without checks; startBeaconSearch reads it, so a change applies to the next
        // start.
        mWorkMode = mode;
        return mWorkMode;
    }

    /**
     * beacon搜索开启
     * 搜索监听器必须存保存在list中
     * return 状态
     */
    public int startBeaconSearch()
    {
        // Returns -6 while a scan is running. The failure codes -1 to -4 below are also posted to
        // mMainHandler, so listeners receive them asynchronously.
        if (isScaning)
        {
            return -6;
        }

        isHadReturned = false;
        isScaning = false;

        /**
         * 如果搜索类没有初始化，则返回-1
         */
        if(!isInitBluetoothAdapter || mBluetoothAdapter == null)
        {
            mMainHandler.sendEmptyMessage(MSG_ERROR_NOT_INITLIZE);
            return -1;
        }

        if(!isSystemSupport)
        {
            mMainHandler.sendEmptyMessage(MSG_ERROR_SYSTEM_LOW);
            return -2;
        }

        if(!isSupportBle)
        {
            mMainHandler.sendEmptyMessage(MSG_ERROR_NOT_SUPPORT);
            return -3;
        }

        // Set before the Bluetooth-on check, so even when this call returns -4, the receiver
        // restarts the search as soon as Bluetooth turns on.
        isOpenScaning = true;

        if(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)
        {
            mMainHandler.sendEmptyMessage(MSG_ERROR_BLUETOOTH_CLOSED);
            return -4;
        }
        else
        {
            // Waits for the worker handler so the refresh and timeout timers below can be posted
            // to it.
            waitThreadHandlerInit();

            /**
             * 周期改变方式，进行定周期的刷新
             */
            if (mWorkMode == 0)
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    mBluetoothAdapter.startLeScan(mLeScanCallback44); //需要通过BluetoothAdapter.LeScanCallback
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (mBluetoothAdapter.getBluetoothLeScanner() != null))
                {
                    mBluetoothAdapter.getBluetoothLeScanner().startScan(mLeScanCallback50);
                }
            }
            else
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    mBluetoothAdapter.startLeScan(mLeScanCallback44); //需要通过BluetoothAdapter.LeScanCallback

                    if(mMainHandler != null)
                    {
                        mMainHandler.sendEmptyMessageDelayed(MSG_RESTART_SEARCH_ON_MAIN, mRestartTime);
                    }
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (mBluetoothAdapter.getBluetoothLeScanner() != null))
                {
                    mBluetoothAdapter.getBluetoothLeScanner().startScan(mLeScanCallback50);

                    if(mMainHandler != null)
                    {
                        mMainHandler.sendEmptyMessageDelayed(MSG_RESTART_SEARCH_ON_MAIN, mRestartTime);
                    }
                }
            }

            /**
             * 开启刷新列表时间
             */
            if(mSpanTime >= 1000)
            {
                if(mThreadHandler != null)
                {
                    // The first refresh comes 100 ms after one span, so with defaults the first
                    // list arrives about 1100 ms after the start.
                    mThreadHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, mSpanTime + 100 );
                }
            }

            /**
             * 开启搜索超时计时
             */
            if(mOutTime > 1000)
            {
                if(mThreadHandler != null)
                {
                    // With defaults, the first list at about 1100 ms sets isHadReturned, so the
                    // check at 6000 ms reports nothing. With a span of 10000 and a timeout of
                    // 6000, the check fires first and listeners get -5.
                    mThreadHandler.sendEmptyMessageDelayed(MSG_ERROR_OUT_TIME, mOutTime);
                }
            }

            isScaning = true;
        }

        return 0;
    }

    /**
     * 添加一个搜索监听器,并进行开启搜索
     * @param beaconSearchCallback    监听器
     */
    public void startBeaconSearch(BeaconSearchCallback beaconSearchCallback)
    {
        addListener(beaconSearchCallback);
        startBeaconSearch();
    }

    /**
     * 搜索停止
     */
    public void stopBeaconSearch()
    {
        /**
         * 停止掉所有的搜索方案，
         */
        waitThreadHandlerInit();

        if(mBluetoothAdapter != null)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                mBluetoothAdapter.stopLeScan(mLeScanCallback44); //需要通过BluetoothAdapter.LeScanCallback
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (mBluetoothAdapter.getBluetoothLeScanner() != null))
            {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(mLeScanCallback50);
            }
        }

        if(mThreadHandler != null)
        {
            // Removing every message ends the refresh, timeout and restart loops and discards
            // beacons not yet added. On the main side it also drops pending list deliveries and
            // error reports.
            mThreadHandler.removeCallbacksAndMessages(null);
        }
        if(mMainHandler != null)
        {
            mMainHandler.removeCallbacksAndMessages(null);
        }

        //将各个开启标识置为false
        isScaning = false;
        // Clearing this keeps the Bluetooth-on broadcast from restarting the search.
        isOpenScaning = false;

        mBeaconList.clear();
    }

    public void unregisterBluetoothBroadcastReceiver()
    {
        if(mWeakContext != null && mWeakContext.get() != null)
        {
            /**
             * 注销蓝牙状态监听
             */
            mWeakContext.get().unregisterReceiver(mReceiver);
        }
    }
}
