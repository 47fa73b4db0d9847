/*
 * Keeps a local store of Wi-Fi location data files in sync with an HTTP server and reports each
 * outcome to registered WifiFileCallback listeners. setContext fixes the static directory layout,
 * and it must run before the first getInstance, because the singleton's constructor loads the
 * saved length map and version JSON from that directory only once. The public uploadFile,
 * downloadFile and checkAllVersion methods check their inputs on the caller's thread, then start a
 * new thread that runs the matching real* method. Each real* method, and each early failure, posts
 * a Message to mMainThreadHandler: what holds a status, arg1 the operation, arg2 a result code and
 * obj a filename or filename array. handleMessage routes that message to the notice* fan-out
 * methods on the main thread. A successful download updates mWifiLengthInfo and mWifiVersionInfo
 * and writes both to disk, and checkLocalDataFile later compares file sizes with that length map.
 */
package com.zalmevex.wifilocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.bluetooth.ibeacon.LocationFileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiFileManager {

    /**
     * Callers implement this and register it through addListener. In this class every callback
     * comes from mMainThreadHandler on the main thread, with the filename taken from the message's
     * obj and the result from arg2: 0 for a finished upload or download, while check results use
     * the arg2 codes handled in handleMessage.
     */
    public interface WifiFileCallback {

        void onGetUploadFileResult(String filename, int result);

        void onGetDownloadFileResult(String filename, int result);

        /**
         * Called only for a successful check message whose arg2 is -10 or -18; every other check
         * result goes to onCheckLocalAllVersionResult instead.
         */
        void onCheckLocalFileVersionResult(String filename, int result);

        /**
         * files is the array parsed from the server reply when result is -8, and null for every
         * other result, including the empty-reply case 0 and failures such as -16.
         */
        void onCheckLocalAllVersionResult(String files[], int result);

    }

    /**
     * Lazy holder: the JVM initialises this class, and so builds the single instance, on the first
     * getInstance call, and class initialisation runs only once, under the JVM's own lock.
     */
    private static class InstanceHolder {

        private static WifiFileManager instance;

        static {
            // The constructor reads the static paths, so whatever setContext has stored at this
            // moment decides whether any saved state is loaded.
            instance = new WifiFileManager();
        }
    }

    /**
     * Values for Message.what, giving the overall status of an operation. MSG_URL_NULL is also
     * placed in arg2 by the null-url branches, so the same number serves as a status in what and
     * as a detail code in arg2.
     */
    static final int MSG_NETWORK_SUCCESS = 0; // 此消息认为网络连接是成功的(HTTP 2XX)
    static final int MSG_URL_NULL = -1;
    static final int MSG_PARMS_NULL = -2;
    static final int MSG_FILEPATH_NOT_USE = -4;
    static final int MSG_NETWORK_FAIL = -5; // 此消息认为是网络失败，如网络不通、访问的域名非HTTP、HTTP返回非2XX
    /**
     * Returned by the read and write methods for saved state when setContext has not set the data
     * directory; it is never posted to the handler.
     */
    private static final int MSG_MANAGER_NOT_INIT = -6;


    /**
     * Operation ids that the worker methods put in arg1. They equal MSG_OF_UPLOAD, MSG_OF_DOWNLOAD
     * and MSG_OF_CHECK, so handleMessage can match either set against arg1.
     */
    private static final int MSG_UPLOAD = 1;
    private static final int MSG_DOWNLOAD = 2;
    private static final int MSG_CHECK = 3;

    /**
     * WifiFileManager向消息队列发送消息时的arg1值，用于区分是哪一类型消息
     */
    static final int MSG_OF_UPLOAD = 1;
    static final int MSG_OF_DOWNLOAD = 2;
    static final int MSG_OF_CHECK = 3; // 用在WifiFileCallback的 onCheckLocalAllVersionResult

    /**
     * 添加监听器时向mMainThreadHandler发出的消息的what值 MSG_ADD_LISTENER
     */
    private static final int MSG_ADD_LISTENER = 100;
    /**
     * Control codes that make handleMessage change mListeners on the main thread. The add and
     * remove codes carry the listener in obj, and the clear code needs none. Their values sit
     * apart from the status codes, so the two groups never collide in what.
     */
    private static final int MSG_REMOVE_LISTENER = 200;
    private static final int MSG_CLEAR_LISTENER = 300;


    /**
     * Multipart boundary used by realUploadFile in the Content-Type header, before the file part
     * and in the closing delimiter; all three uses must match.
     */
    private static final String BOUNDARY = "com/zalmevex";


    /**
     * Base data directory, set by setContext and shared by every instance and static path method;
     * until then it is null and the path getters return null.
     */
    private static String mWifiLocationManagerPath = null;
    /**
     * Subdirectory that holds the group data files plus the length and version records; null until
     * setContext runs.
     */
    private static String mWifiFileDir = null;
    /**
     * Connect timeout in seconds, multiplied by 1000 for HttpURLConnection; the constructor sets
     * 12, which gives 12000 ms.
     */
    private int mOutTime;
    /**
     * Maps a downloaded file's name to the content length announced in its download header, which
     * equals the bytes stored. checkLocalDataFile and checkLocalIndexFile compare current file
     * sizes with it.
     */
    private HashMap<String, Long> mWifiLengthInfo;
    /**
     * Maps a downloaded file's name to the System.currentTimeMillis value of its last successful
     * download; realCheckAllVersion sends the whole object to the server.
     */
    private JSONObject mWifiVersionInfo = new JSONObject();

    /**
     * Registered callbacks. addListener, removeListener, removeAllListener and every notice*
     * method lock this Vector, so registration from another thread cannot interleave with a
     * fan-out loop.
     */
    private Vector<WifiFileCallback> mListeners = new Vector<>();


    /**
     * 主线程的Handler，在主线程中把结果通知给监听者
     */
    Handler mMainThreadHandler = new Handler(Looper.getMainLooper()) {
        // Dispatches on what first (a status or a listener-control code), then on arg1 (the
        // operation), and for successful checks also on arg2. The handler runs on the main looper,
        // so listener callbacks and the listener-control cases all happen on the main thread.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_NETWORK_SUCCESS:

                    switch (msg.arg1) {
                        case MSG_CHECK:

                            // For a successful check, arg2 picks the callback: -8 carries a
                            // String[] of names from the server, -10 and -18 carry one filename,
                            // and 0 (empty reply) or any other value reports null to the
                            // all-versions callback.
                            switch (msg.arg2) {
                                case -8:
                                    noticeListenerCheckLocalAllVersionResult((String[]) msg.obj, msg.arg2);
                                    break;

                                case -10:  // 对应服务器版本较旧,意味着不需要更新
                                case -18: // 对应该文件需要更新
                                    noticeListenerCheckLocalFileVersionResult((String) msg.obj, msg.arg2);
                                    break;


                                case 0:
                                default:
                                    noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
                                    break;
                            }

                            break;
                        case MSG_DOWNLOAD:
                            noticeListenerDownloadResult((String) msg.obj, msg.arg2);
                            break;
                        case MSG_UPLOAD:
                            noticeListenerUploadResult((String) msg.obj, msg.arg2);
                            break;
                        default:
                            break;
                    }

                    break;

                // Posted before any thread starts, by the public methods when url is null; the
                // check variant sends no filename.
                case MSG_URL_NULL:
                    switch (msg.arg1) {
                        case MSG_OF_CHECK:
                            noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
                            break;
                        case MSG_OF_DOWNLOAD:
                            noticeListenerDownloadResult((String) msg.obj, msg.arg2);
                            break;
                        case MSG_OF_UPLOAD:
                            noticeListenerUploadResult((String) msg.obj, msg.arg2);
                            break;
                        default:
                            break;
                    }
                    break;


                // Posted when parms is null; arg2 is -6 for every operation.
                case MSG_PARMS_NULL:
                    switch (msg.arg1) {
                        case MSG_OF_CHECK:
                            noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
                            break;
                        case MSG_OF_DOWNLOAD:
                            noticeListenerDownloadResult((String) msg.obj, msg.arg2);
                            break;
                        case MSG_OF_UPLOAD:
                            noticeListenerUploadResult((String) msg.obj, msg.arg2);
                            break;
                        default:
                            break;
                    }

                    break;
                // Posted from worker threads for non-2XX replies, failed downloads and caught
                // IOExceptions. The download and upload IOException paths use the three-argument
                // obtainMessage, so those listeners get a null filename with -7.
                case MSG_NETWORK_FAIL:
                    switch (msg.arg1) {
                        case MSG_OF_CHECK:
                            noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
                            break;
                        case MSG_OF_DOWNLOAD:
                            noticeListenerDownloadResult((String) msg.obj, msg.arg2);
                            break;
                        case MSG_OF_UPLOAD:
                            noticeListenerUploadResult((String) msg.obj, msg.arg2);
                            break;
                        default:
                            break;
                    }
                    break;

                // Posted when checkFilePathCanRead or checkFilePathCanWrite rejects the path, with
                // that helper's nonzero result in arg2. Only upload and download send this status,
                // so any arg1 other than upload is treated as a download.
                case MSG_FILEPATH_NOT_USE:
                    if (msg.arg1 == MSG_OF_UPLOAD) {
                        noticeListenerUploadResult((String) msg.obj, msg.arg2);
                    } else {
                        noticeListenerDownloadResult((String) msg.obj, msg.arg2);
                    }
                    break;

                case MSG_ADD_LISTENER:  // obj 为WifiFileCallback
                    // A null list or null obj ends the handling with no change.
                    if (mListeners == null || msg.obj == null) {
                        return;
                    }

                    // mListeners和msg.obj都不为空才进行操作
                    if (!mListeners.contains(msg.obj)) {
                        // A listener already present is not added again, so each one is called
                        // once per event.
                        mListeners.add((WifiFileCallback) msg.obj);
                    }

                    break;

                case MSG_REMOVE_LISTENER:
                    // Removing a listener that is not registered does nothing.
                    if (mListeners == null || msg.obj == null || !(mListeners.contains(msg.obj))) {
                        return;
                    }

                    // mListeners不为空，msg.obj不为空，mListeners中有msg.obj才进行操作
                    mListeners.remove(msg.obj);
                    break;
                case MSG_CLEAR_LISTENER:

                    if (mListeners == null) {
                        return;
                    }
                    // mListener不为空，清空
                    mListeners.clear();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 构造函数,初始化属性<br/>
     * <p>
     * 通过构造方法向mWifiLengthInfo、mWifiVersionInfo填入值，所以需要先调用构造器生成成员变量
     * </p>
     */
    WifiFileManager() {
        // Fresh empty containers come first. If setContext has not run, the read methods below
        // return a code and the manager starts with empty state; the same holds when a saved file
        // is missing or unreadable.
        mWifiVersionInfo = new JSONObject();
        mWifiLengthInfo = new HashMap<>();
        mOutTime = 12;

        /**
         * 检查读取Version文件,异常则不改动mWifiVersionInfo
         */
        try {
            // A JSONException from a corrupt version file leaves the empty object in place,
            // because readVersionFromFile assigns the field only after parsing succeeds.
            readVersionFromFile();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * 检查读取LenghtInfo文件，异常则不改动mWifiLengthInfo
         */
        try {
            // Likewise, an IOException or ClassNotFoundException while reading leaves the empty
            // length map in place.
            readLengthInfoFromFile();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    // byte 数组转换为 long
    private long byteArrayToLong(byte[] b) {
        // Reads an 8-byte little-endian value, so b must be exactly 8 bytes: more overflows the
        // buffer and fewer leaves too little for getLong. Example: the bytes 10 00 00 00 00 00 00
        // 00 (hex) give 16.
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(ByteOrder.LITTLE_ENDIAN); // 小端字节序
        bb.put(b);
        bb.flip();//之前为写操作（装填） 将position和limit翻转，之后为读操作
        long l = bb.getLong();

        bb.clear();//初始化
        return l;
    }

    private void checkFileVersion(String filename) {
        String url = LocationFileHelper.getDefaultUrl();
        String parms = LocationFileHelper.getCheckWifiVersionParms();
        checkFileVersion(url, parms, filename);
    }

    private void checkFileVersion(String url, String parms, String filename) {

    }

    /**
     * 获取单实例
     * <p>
     * InstanceHolder类在调用getInstance方法时才加载并创建单例对象，而且是线程安全的，因为java保证这些操作是原子操作，所以无需进行同步。
     * </p>
     */
    public static WifiFileManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取单个wifi文件的路径
     * 可以用来判断本地是否存在某文件，读取某个单独wifi文件，创建文件
     * 因为所有文件都在同一个文件夹中所以此方法不需要使用全局的file对象
     *
     * @param filename 文件名
     * @return 文件路径
     */
    public static String getWifiGroupFilePath(String filename) {
        // Joins the data directory and the name, then rejects any result that resolves outside
        // that directory. A name like "../wifigroupInfo" or "sub/.." therefore gives null, not a
        // path.
        if (mWifiFileDir == null || filename == null) {
            return null;
        } else {
            String path = mWifiFileDir + "/" + filename;
            return isInsideWifiFileDir(path) ? path : null;
        }
    }

    /**
     * 判断路径是否位于wifi文件夹之内
     *
     * @param path 文件路径
     * @return 位于mWifiFileDir之内返回true
     */
    private static boolean isInsideWifiFileDir(String path) {
        // Both sides are resolved canonically, which folds ".." segments and follows symbolic
        // links. The prefix test includes the trailing separator, so a sibling such as
        // wifilocationdatas2 does not count as inside, and neither does the directory itself. Any
        // IOException counts as outside.
        try {
            String base = new File(mWifiFileDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取Wifi全局索引文件的路径
     * 可以用来判断本地是否存在索引文件，创建文件
     *
     * @return 索引文件路径
     */
    public static String getWifiIndexInfoPath() {
        // The index file lives in the base directory, not in the data subdirectory. Its file name,
        // wifigroupInfo, is also the key under which its length is recorded.
        if (mWifiLocationManagerPath == null) {
            return null;
        } else {
            return mWifiLocationManagerPath + "/" + "wifigroupInfo";
        }
    }

    /**
     * 获取长度信息文件路径
     *
     * @return 长度信息文件的路径
     */
    public static String getWifiLengthInfoPath() {
        if (mWifiFileDir == null) {
            return null;
        } else {
            return mWifiFileDir + "/" + "length";
        }
    }

    /**
     * 获取mWifiLocationManagerPath
     */
    public static String getWifiLocationManagerPath() {
        return mWifiLocationManagerPath;
    }


    /**
     * 获取所有Wifi文件更新信息的路径
     * 可以用来判断本地是否存在更新信息文件，创建文件
     * 因为所有文件都在一个文件夹中所以此方法不需要使用全局的file对象
     *
     * @return 版本信息文件路径
     */
    public static String getWifiVersionPath() {
        if (mWifiFileDir == null) {
            return null;
        } else {
            return mWifiFileDir + "/" + "version";
        }
    }

    /**
     * <p>名称：noticeListenerCheckLocalAllVersionResult</p>
     * <p>功能：通知Listener批量版本检查结果</p>
     * <p>参数：</p>
     * <p>    @param filename 服务器返回的文件名</p>
     * <p>    @param result 操作结果
     */
    final void noticeListenerCheckLocalAllVersionResult(String filename[], int result) {
        // Loops by index while holding the list lock, so a concurrent addListener or
        // removeListener waits until every callback has returned. Null entries are skipped.
        synchronized (mListeners) {
            if (mListeners == null || mListeners.size() == 0) {
                return;
            } else {

                for (int i = 0; i < mListeners.size(); ++i) {
                    WifiFileCallback listener = mListeners.get(i);
                    if (listener != null) {
                        listener.onCheckLocalAllVersionResult(filename, result);
                    }
                }
            }
        }
    }

    /**
     * Same fan-out, for single-file check results.
     */
    final void noticeListenerCheckLocalFileVersionResult(String filename, int result) {
        synchronized (mListeners) {
            if (mListeners == null || mListeners.size() == 0) {
                return;
            } else {
                for (int i = 0; i < mListeners.size(); ++i) {
                    WifiFileCallback listener = mListeners.get(i);
                    if (listener != null) {
                        listener.onCheckLocalFileVersionResult(filename, result);
                    }
                }
            }
        }
    }


    /**
     * Called for every download status, failures included; result 0 means the file was replaced
     * and both records were saved.
     */
    final void noticeListenerDownloadResult(String filename, int result) {
        synchronized (mListeners) {
            if (mListeners == null || mListeners.size() == 0) {
                return;
            } else {
                for (int i = 0; i < mListeners.size(); ++i) {
                    WifiFileCallback listener = mListeners.get(i);
                    if (listener != null) {
                        listener.onGetDownloadFileResult(filename, result);
                    }
                }
            }
        }
    }

    /**
     * Same fan-out, for upload results; 0 means the server answered with a 2XX status.
     */
    final void noticeListenerUploadResult(String filename, int result) {
        synchronized (mListeners) {
            if (mListeners == null || mListeners.size() == 0) {
                return;
            } else {
                for (int i = 0; i < mListeners.size(); ++i) {
                    WifiFileCallback listener = mListeners.get(i);
                    if (listener != null) {
                        listener.onGetUploadFileResult(filename, result);
                    }
                }
            }
        }
    }

    /**
     * @param handler 用于回传结果的handler
     * @param url     服务器地址
     * @param parms   服务器api地址+请求参数
     * @throws IOException
     */
    final void realCheckAllVersion(Handler handler, String url, String parms) throws IOException {

        // Runs on a worker thread. Posts the body VersionInfo= followed by the JSON of
        // mWifiVersionInfo, for example VersionInfo={"g1":123}, then reads the whole reply as
        // UTF-8 text made of names separated by ';'.
        HttpURLConnection connection = (HttpURLConnection) (new URL(url + parms)).openConnection();
        /**
         **************************** 初始化连接 **********************************************
         */
        connection.setDoOutput(true);// 允许对外输出数据
        connection.setDoInput(true); // 允许读取输入数据
        connection.setUseCaches(false); // 不进行缓存
        connection.setConnectTimeout(mOutTime * 1000); // 尝试连接时间
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.connect();

        /**
         ************************************** 连接 ************************************************
         */

        StringBuilder strBuilder = new StringBuilder("VersionInfo=");

        String inputIndo = mWifiVersionInfo.toString();

        strBuilder.append(inputIndo);


        // 请求并返回信息
        OutputStream outputStream = connection.getOutputStream();
        // The body must be written before getInputStream is called, because that call sends the
        // request and the output can no longer be written afterwards.
        outputStream.write(strBuilder.toString().getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();


        InputStream inputStream = connection.getInputStream();
        int tempRes = connection.getResponseCode();
        // A non-2XX status reports arg2 -7 with no names.
        if (tempRes < 200 || tempRes >= 300) {  // HTTP 状态码非2XX
            inputStream.close();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_CHECK, -7, null));
            return;

        }

        // HTTP 返回码正常
        StringBuilder strBuilder2 = new StringBuilder();
        byte[] data = new byte[1024]; // 每次读1024byte
        int length;
        // The whole body is collected before splitting, so a name that crosses a 1024-byte chunk
        // edge stays whole.
        while ((length = inputStream.read(data, 0, data.length)) != -1) {
            strBuilder2.append(new String(data, 0, length, "UTF-8"));
        }
        String tempStr = strBuilder2.toString();

        // An empty body needs its own case, because String.split on it returns one empty element;
        // with no names the result is arg2 0. A reply "g1;g2;" gives {"g1","g2"}, since split
        // drops trailing empty strings, and arg2 -8.
        String[] filenames = tempStr.length() == 0 ? new String[0] : tempStr.split(";");
        inputStream.close();

        if (filenames.length == 0) {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_CHECK, 0, null));  // 服务器不存在待更新文件
            return;
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_CHECK, -8, filenames));  // 存在待更新文件
            return;
        }
    }

    private void realCheckFileVersion(Handler handler, String url, String parms, String filename) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (new URL(url + parms)).openConnection();

        //////////////////////////////////////////////////////////////// 初始化连接
        connection.setDoOutput(true);// 允许对外输出数据
        connection.setDoInput(true); // 允许读取输入数据
        connection.setUseCaches(false); // 不进行缓存
        connection.setConnectTimeout(mOutTime * 1000); // 尝试连接时间
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.connect();

        ////////////////////////////// 连接

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("VersionInfo=");

        String localVersion = null;
        try {
            if (mWifiVersionInfo == null || mWifiVersionInfo.length() == 0) {
                localVersion = null;
            } else {
                localVersion = mWifiVersionInfo.getString(filename);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_CHECK, -14, filename));  // json解析异常
            return;
        }

        if (localVersion == null) {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_CHECK, -13, filename));
            /**
             *  -13 对应local 为空去更新filename时,定义空 < 某个值，所以更新
             */
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(filename, localVersion);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_CHECK, -15, filename));  // json解析异常
            return;
        }

        //// 请求并返回信息
        strBuilder.append(jsonObject.toString());
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(strBuilder.toString().getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();

        InputStream inputStream = connection.getInputStream();
        int tempRes = connection.getResponseCode();
        if (tempRes < 200 || tempRes >= 300) {  // HTTP 状态码非2XX
            inputStream.close();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_CHECK, -17, filename));  // http 请求异常
            return;

        }
        // HTTP 返回码正常
        StringBuilder strBuilder2 = new StringBuilder();
        byte[] data = new byte[1024]; // 每次读1024byte
        int length;
        while ((length = inputStream.read(data, 0, data.length)) != -1) {
            strBuilder2.append(new String(data, 0, length, "UTF-8"));
        }
        String tempStr = strBuilder2.toString();

        String[] filenames = tempStr.split(";");

        inputStream.close();

        /**
         * 存在更新的文件
         */
        if (filename.equalsIgnoreCase(filenames[0])) {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_CHECK, -18, filename));  // 该文件需要更新
            return;
        }
        /**
         * 服务器版本更旧或相同2者
         */
        else {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_CHECK, -10, filename));  // 该文件不需要更新
            return;
        }

    }

    /**
     * Fetches url+parms with the default GET request. The reply must be an 8-byte little-endian
     * length followed by the file content. The content is streamed into filepath.download, and
     * only when the announced length matches the bytes received is that file renamed over filepath
     * and the length and version records saved.
     */
    final void realDownloadFile(Handler handler, String url, String parms, String filepath) throws IOException {

        url = url + parms;
        File file = new File(filepath);
        String filename = file.getName();
        // The target is created before connecting, so a download that fails leaves an empty file
        // where none existed before.
        if (!file.exists()) {
            file.createNewFile();
        }


        HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();

        /////////////////////////////////////////////////////// 初始化连接
        connection.setConnectTimeout(mOutTime * 1000); // 尝试连接时间
        connection.connect();

        //////////////////////////////////////////////////////////////////////////////// 连接

        InputStream inputStream = connection.getInputStream();
        int tempRes = connection.getResponseCode();
        if (tempRes < 200 || tempRes >= 300) {  // HTTP 状态码非2XX
            inputStream.close();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_DOWNLOAD, -7, filename));  // http 请求异常
            return;

        }

        // HTTP 返回码正常
        File temp = new File(filepath + ".download"); // 长度核对之后才替换原文件
        FileOutputStream fos = new FileOutputStream(temp);
        int length = 0; // 数据长度
        byte[] data = new byte[1024]; // 每次读1024byte
        boolean gotLong = false;
        // Holds the bytes of the first reads until at least 8 have arrived. The 1032-byte capacity
        // is enough: the header is still incomplete only while at most 7 bytes are buffered, so at
        // most 7 plus one full 1024-byte read are ever stored.
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length + 8); // 不足8字节的开头加上一次读取
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byte[] dstLong = new byte[8];
        int tsize = 0; // 已读取的总字节数
        // 数据开头8个字节为文件长度，其后为文件内容
        while ((length = inputStream.read(data, 0, data.length)) != -1)
        {

            // tsize counts header and content together, which is why the final check subtracts 8.
            tsize += length;
            if (!gotLong) {
                if (length > 0) {
                    byteBuffer.put(data, 0, length);
                }
                // Example: a first read of 5 bytes leaves position 5, so nothing is parsed yet. A
                // second read of 1024 bytes brings it to 1029; the first 8 bytes become the
                // length, the other 1021 go to the file, and later reads go straight to the file.
                if (byteBuffer.position() >= 8) {
                    byteBuffer.flip(); // 转化为读模式，limit设为当前position，position置零
                    byteBuffer.get(dstLong, 0, 8); // 读取8个字节即长度
                    length = byteBuffer.limit() - 8;
                    if (length > 0) {
                        byte[] datatemp = new byte[length];
                        byteBuffer.get(datatemp, 0, length);
                        fos.write(datatemp, 0, length); // 长度之后的数据写到文件里
                    }

                    byteBuffer.clear();
                    gotLong = true;
                }
            } else {
                fos.write(data, 0, length);
            }
        }

        inputStream.close();
        fos.flush();
        fos.close();
        // If the stream ended before 8 bytes arrived, dstLong is still all zeros and le is 0.
        long le = byteArrayToLong(dstLong);


        //设置Length和版本


        if (tsize == 0) {    //完全没有读到数据
            temp.delete();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_DOWNLOAD, -8, filename));  // 下载文件为空
            return;
        } else if (le != tsize - 8) {

            temp.delete();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_DOWNLOAD, -9, filename));  // 下载文件截断长度和实际文件长度不一致
            return;

        } else {

            // The records change only after the rename, and the length is written to disk before
            // the version. filename is the file's own name here, so an index download is recorded
            // and reported as wifigroupInfo, not index.
            temp.renameTo(file);
            updateLengthInfo(filename, le);
            writeLengthInfoToFile();

            // The version stored is the current time, so a later checkAllVersion tells the server
            // when each file was last downloaded.
            updateVersion(filename);
            writeVersionToFile();

            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_DOWNLOAD, 0, filename));  // 下载正常
            return;
        }
    }

    /**
     * Sends the file at filepath as one multipart/form-data part named file. Content-Length is
     * fixed in advance as file size plus part header plus closing delimiter: the header encodes to
     * 103 bytes plus the UTF-8 name, and the trailer to 20 bytes. For a 2000-byte file named g1
     * that is 2000 + 105 + 20 = 2125, and the body written must match that count exactly.
     */
    final void realUploadFile(Handler handler, String url, String parms, String filepath) throws IOException {


        String filename = null;
        File file = new File(filepath);
        int length = 0; // 数据长度
        byte data[] = new byte[1024]; // 每次读1024byte
        InputStream inputStream = null;
        OutputStream outputStream = null;

        filename = file.getName();
        StringBuilder sb = new StringBuilder();
        sb.append("-");
        sb.append("-");
        sb.append(BOUNDARY);
        sb.append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
        sb.append(filename);
        sb.append("\"\r\n");
        sb.append("Content-Type: image/pjpeg\r\n\r\n");


        byte[] begincontent = sb.toString().getBytes("UTF-8");
        // The closing delimiter is the boundary with two extra dashes, preceded by the line break
        // that ends the file content.
        byte[] endcontent = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        long fileMaxSize = file.length() + begincontent.length + endcontent.length;
        url = url + parms;

        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(fileMaxSize));
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setConnectTimeout(mOutTime * 1000);
        httpURLConnection.connect();

        outputStream = httpURLConnection.getOutputStream();
        inputStream = new FileInputStream(file);
        outputStream.write(begincontent);
        // Copies the file in 1024-byte chunks between the part header and the closing delimiter.
        while ((length = inputStream.read(data)) != -1)
            outputStream.write(data, 0, length);
        outputStream.write(endcontent);
        inputStream.close();
        outputStream.close();


        // Requesting the input stream completes the request; a non-2XX status reports -7.
        inputStream = httpURLConnection.getInputStream();
        int tempRes = httpURLConnection.getResponseCode();
        if (tempRes < 200 || tempRes >= 300) {  // HTTP 状态码非2XX
            inputStream.close();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_UPLOAD, -7, filename));  // http 请求异常
            return;

        }
        // Only one byte of the reply is read before closing; success depends on the status code
        // alone.
        inputStream.read();
        inputStream.close();

        handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_UPLOAD, 0, filename));
    }

    // =================================================================

    /**
     * WifiFileManager的入口类，包含LocationManagerPath的设置，wifiFileDir创建
     *
     * @param context 应用上下文
     */
    public static void setContext(Context context) {
        // A null context leaves any earlier paths unchanged.
        if (context == null) {
            return;
        }
        // 初始化时，mWifiLocationManagerPath与mWifiFileDir在全局中保持单例数值的一致性
        mWifiLocationManagerPath = WifiLocationManager.getWifiLoctionDefaultDataPath(context, "boboLocation");

        //////////////////// wifilocationdatas文件夹的创建   ///////////////////////////
        mWifiFileDir = mWifiLocationManagerPath + "/wifilocationdatas";
        // mkdirs also creates the base directory, where the index file is kept.
        File temp = new File(mWifiFileDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
    }


    /**
     * WifiListener注册器，外部类可以通过注册实现回调
     *
     * @param listener 外部类的监听者
     * @return 是否成功
     */
    public boolean addListener(WifiFileCallback listener) {
        // Returns false for null or for a listener already present, and true only when it was
        // added. Holding the lock keeps the add from racing a notice* loop.
        if (mListeners == null || listener == null) {
            return false;
        } else {
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Wifi信息服务器文件批量检查,采用默认路径,默认url
     */
    public void checkAllVersion() {
        /**
         * 采用默认路径
         */
        String parms = LocationFileHelper.getCheckWifiVersionParms();
        String url = LocationFileHelper.getDefaultUrl();
        checkAllVersion(url, parms);
    }

    /**
     * Wifi信息服务器更新文件批量检查，异步方式，通过Listener获取回调
     *
     * @param url   服务器地址
     * @param parms 请求参数
     */
    public void checkAllVersion(String url, String parms) {
        // url is checked before parms. Each failure is posted to the main thread instead of
        // thrown, so listeners learn of it later. arg1 is MSG_CHECK, which equals MSG_OF_CHECK,
        // the value the handler's MSG_URL_NULL branch matches.
        if (url == null && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_URL_NULL, MSG_CHECK, MSG_URL_NULL));
            return;
        }

        if (parms == null && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_PARMS_NULL, MSG_CHECK, -6));
            return;
        }

        // The anonymous Runnable copies url and parms through init, which returns the Runnable
        // itself so it can go straight into the Thread constructor. Each call starts its own
        // thread.
        final Thread thread = new Thread(new Runnable() {

            String url = null;
            String parms = null;

            Runnable init(String url, String parms) {
                this.url = url;
                this.parms = parms;
                return this;
            }

            public void run() {
                Handler currentThreadHandler = mMainThreadHandler;

                try {
                    realCheckAllVersion(currentThreadHandler, url, parms);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any IOException, connect timeouts included, reaches listeners as
                    // onCheckLocalAllVersionResult(null, -16).
                    currentThreadHandler.sendMessage(currentThreadHandler.obtainMessage(MSG_NETWORK_FAIL, MSG_CHECK, -16, null));
                }
            }

            ;
        }.init(url, parms));
        thread.start();
    }

    /**
     * 查看本地Wifi文件是否完整
     *
     * @return 本地文件长度是否与记录一致
     */
    public boolean checkLocalDataFile(String filename) {
        // Complete here means only that the file's current size equals the length recorded at its
        // last successful download. With {"g1": 3000}, a 3000-byte g1 gives true and a 2999-byte
        // one gives false; an empty map, a missing entry or an unreadable file gives false.
        if (mWifiLengthInfo == null || mWifiLengthInfo.size() == 0) {
            return false;
        }

        String pathtemp = getWifiGroupFilePath(filename);

        File filetemp;
        if (LocationFileHelper.checkFilePathCanRead(pathtemp) != 0) {
            return false;
        } else {
            filetemp = new File(pathtemp);
        }

        long le = filetemp.length();

        return mWifiLengthInfo != null && mWifiLengthInfo.containsKey(filename) && mWifiLengthInfo.get(filename).longValue() == le;
    }

    /**
     * 查看本地索引文件是否完整
     *
     * @return 本地索引文件长度是否与记录一致
     */
    public boolean checkLocalIndexFile() {

        String pathtemp = getWifiIndexInfoPath();
        File filetemp;
        if (LocationFileHelper.checkFilePathCanRead(pathtemp) != 0) {
            return false;
        } else {
            filetemp = new File(pathtemp);
        }
        if (mWifiLengthInfo == null || mWifiLengthInfo.size() == 0) {
            return false;
        }
        long le = filetemp.length();

        // The key is the index file's own name, wifigroupInfo, because realDownloadFile records
        // lengths under the downloaded file's name even when downloadFile was called with index.
        return mWifiLengthInfo != null && mWifiLengthInfo.containsKey("wifigroupInfo") && mWifiLengthInfo.get("wifigroupInfo").longValue() == le;

    }

    /**
     * Wifi文件下载器,异步方式下载指定数据，通过外部类的Listener触发回调
     *
     * @param filename 文件名
     */
    public void downloadFile(String filename) {


        String parms = LocationFileHelper.getDownloadWifiFileParms(filename);
        String url = LocationFileHelper.getDefaultUrl();

        downloadFile(url, parms, filename);
    }

    /**
     * Wifi文件下载器,异步方式下载指定数据，通过外部类的Listener触发回调
     *
     * @param filename 文件名，为"index"时下载Wifi全局索引
     * @param url      服务器地址
     * @param parms    用于访问服务器所使用的参数
     */
    public void downloadFile(String url, String parms, String filename) {

        // A null filename returns without any callback.
        if (filename == null) {
            return;
        }

        String filepath;
        // index, in any letter case, selects the index file in the base directory; any other name
        // must resolve inside the data directory.
        if (filename.equalsIgnoreCase("index")) {
            filepath = WifiFileManager.getWifiIndexInfoPath();
        } else {
            filepath = WifiFileManager.getWifiGroupFilePath(filename);
        }

        // The path is checked before url and parms, so a bad path is reported even when url is
        // null too.
        int res = LocationFileHelper.checkFilePathCanWrite(filepath);
        if (res != 0 && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_FILEPATH_NOT_USE, MSG_DOWNLOAD, res, filename));
            return; // 路径异常
        }

        if (url == null && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_URL_NULL, MSG_DOWNLOAD, MSG_URL_NULL, filename));
            return;
        }
        if (parms == null && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_PARMS_NULL, MSG_DOWNLOAD, -6, filename));
            return;
        }

        final Thread thread = new Thread(new Runnable() {

            Handler currentThreadHandler;

            String url = null;
            String parms = null;
            String filepath = null;

            Runnable init(String url, String parms, String filepath) {
                this.url = url;
                this.parms = parms;
                this.filepath = filepath;

                // The handler is captured on the caller's thread, before the worker starts.
                this.currentThreadHandler = mMainThreadHandler;
                return this;
            }


            public void run() {
                try {
                    realDownloadFile(currentThreadHandler, url, parms, filepath);

                } catch (IOException e) {

                    e.printStackTrace();
                    currentThreadHandler.sendMessage(currentThreadHandler.obtainMessage(MSG_NETWORK_FAIL, MSG_DOWNLOAD, -7));

                }

            }
        }.init(url, parms, filepath));
        thread.start();
    }

    /**
     * Wifi信息服务器下载索引文件,采用默认路径,默认url
     */
    public void downloadIndex() {
        /**
         * 采用默认路径
         */
        String parms = LocationFileHelper.getDownloadWifiFileParms("index");
        String url = LocationFileHelper.getDefaultUrl();
        String filename = "index";

        downloadFile(url, parms, filename);
    }

    /**
     * 获取WifiFileManager 向服务器请求最长时间
     *
     * @return time(s) of out
     */
    public int getOutTime() {
        return mOutTime;
    }

    /**
     * 从文件中读取mWifiLengthInfo【注意该信息和本地数据不对应】，面向初始化，
     *
     * @return 未初始化返回-6，参数为空返回-1，文件不可读返回检查结果，成功返回0
     * @throws IOException            路径调用异常
     * @throws ClassNotFoundException 反序列化异常
     */
    public int readLengthInfoFromFile() throws IOException, ClassNotFoundException {

        // Checks run in order (directory set, map present, file readable), and each returns a code
        // instead of throwing; only after all pass is anything deserialised.
        if (mWifiFileDir == null) {
            return MSG_MANAGER_NOT_INIT;
        }

        String filepaths = getWifiLengthInfoPath();
        if (mWifiLengthInfo == null) {
            return -1; // 参数异常
        }


        /**
         * 检查缓存文件
         */
        int res = LocationFileHelper.checkFilePathCanRead(filepaths);
        if (res != 0) {
            return res;
        }

        File file = new File(filepaths);

        FileInputStream fis = new FileInputStream(file);

        ObjectInputStream ois = new ObjectInputStream(fis);

        // Replaces the whole map with the one writeLengthInfoToFile stored through Java
        // serialisation. The cast is unchecked and does not check entry types.
        mWifiLengthInfo = (HashMap<String, Long>) ois.readObject();

        ois.close();
        fis.close();

        return 0;
    }

    /**
     * 从文件中读取mWifiVersionInfo【注意该信息和本地数据不对应】，面向初始化，
     *
     * @return 未初始化返回-6，参数为空返回-1，文件不可读返回检查结果，成功返回0
     * @throws IOException
     * @throws JSONException
     */
    public int readVersionFromFile() throws IOException, JSONException {

        if (mWifiFileDir == null) {
            return MSG_MANAGER_NOT_INIT;
        }

        String filepaths = getWifiVersionPath();
        if (mWifiVersionInfo == null) {
            return -1; // 参数异常
        }

        int res = LocationFileHelper.checkFilePathCanRead(filepaths);
        if (res != 0) {
            return res;
        }

        File file = new File(filepaths);

        FileReader fis = new FileReader(file);

        BufferedReader ois = new BufferedReader(fis);
        StringBuilder strBuilder = new StringBuilder();
        String strTemp = new String();
        // readLine drops line breaks, so the JSON line plus trailing newline that
        // writeVersionToFile produces comes back as one string.
        while ((strTemp = ois.readLine()) != null) {
            strBuilder.append(strTemp);
        }
        ois.close();
        fis.close();
        // The field changes only after parsing succeeds.
        mWifiVersionInfo = new JSONObject(strBuilder.toString());
        return 0;
    }

    /**
     * 清空WifiListener列表
     */
    public void removeAllListener() {
        // Clearing while holding the lock means no notice* loop is partway through the list.
        if (mListeners != null) {
            synchronized (mListeners) {
                mListeners.clear();
            }
        }
    }

    /**
     * WifiListener注销器
     *
     * @param listener 外部类的监听者
     * @return 是否成功
     */
    public boolean removeListener(WifiFileCallback listener) {

        if (mListeners == null || listener == null) {
            return false;
        }
        // Holding the lock makes the check and the removal one step, so a true result means this
        // call removed the listener.
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                return false;
            }

            mListeners.remove(listener);
        }

        return true;
    }

    /**
     * 设置WifiFileManager向服务器的最大等待时间
     *
     * @param time 超时最大值
     */
    public void setOutTime(int time) {
        // Values below 4 seconds are ignored and the earlier timeout is kept: setOutTime(3) leaves
        // 12, while setOutTime(20) gives 20000 ms. Only requests started afterwards use the new
        // value.
        if (time >= 4) {

            mOutTime = time;
        }
    }


    /**
     * 更新某个文件的截断长度
     *
     * @param filename    文件名
     * @param streamCount 文件长度
     * @return 操作结果
     */
    public boolean updateLengthInfo(String filename, long streamCount) {


        if (filename == null || mWifiLengthInfo == null) {
            return false;
        }

        // Any earlier length for the same name is overwritten; nothing is saved until
        // writeLengthInfoToFile runs.
        mWifiLengthInfo.put(filename, streamCount);
        return true;
    }

    /**
     * 更新某个文件的版本
     *
     * @param filename 待更新文件
     * @return 操作结果
     */
    public boolean updateVersion(String filename) {

        if (filename == null || mWifiVersionInfo == null) {
            return false;
        }
        try {
            // The version is the local time of this call in milliseconds, not a value from the
            // server.
            mWifiVersionInfo.put(filename, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * WifiLocationData数据上传,采用默认路径,默认url
     *
     * @param filename 需要上传的文件名
     */
    public void uploadFile(String filename) {
        /**
         * 采用默认路径
         */
        String parms = LocationFileHelper.getUploadWifiFileParms(filename);
        String url = LocationFileHelper.getDefaultUrl();

        uploadFile(url, parms, filename);
    }

    /**
     * WifiLocationData数据上传异步方式，通过Listener获取回调
     *
     * @param filename 需要上传的文件名，当其值为"index"时视为上传Wifi全局索引
     * @param url      访问的服务器所使用的url
     * @param parms    用于访问服务器所使用的参数
     */
    public void uploadFile(String url, String parms, String filename) {

        if (filename == null) {
            return;
        }

        String filepath;
        if (filename.equalsIgnoreCase("index")) {
            filepath = WifiFileManager.getWifiIndexInfoPath();
        } else {
            filepath = WifiFileManager.getWifiGroupFilePath(filename);
        }

        // Readability rather than writability is checked, since the file is only read.
        int res = LocationFileHelper.checkFilePathCanRead(filepath);
        if (res != 0 && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_FILEPATH_NOT_USE, MSG_UPLOAD, res, filename));
            return;
        }

        if (url == null && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_URL_NULL, MSG_UPLOAD, MSG_URL_NULL, filename));
            return;
        }
        if (parms == null && mMainThreadHandler != null) {
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(MSG_PARMS_NULL, MSG_UPLOAD, -6, filename));
            return;
        }

        // Same capture pattern as downloadFile: init stores the arguments and the main-thread
        // handler, and a new thread is started for each call.
        final Thread thread = new Thread(new Runnable() {
            String filepath;
            String url;
            String parms;

            Handler currentThreadHandler;

            Runnable init(String url, String parms, String filepath) {

                this.filepath = filepath;
                this.url = url;
                this.parms = parms;

                this.currentThreadHandler = mMainThreadHandler;
                return this;
            }

            public void run() {

                try {
                    realUploadFile(currentThreadHandler, url, parms, filepath);
                } catch (IOException e) {
                    e.printStackTrace();
                    currentThreadHandler.sendMessage(currentThreadHandler.obtainMessage(MSG_NETWORK_FAIL, MSG_UPLOAD, -7));
                }
            }
        }.init(url, parms, filepath));
        thread.start();
    }

    /**
     * 把mWifiLengthInfo的值写到文件中，面向外部,没有做内存不足检查
     *
     * @return mWifiFileDir为空返回-6，参数为空返回-1,不可写返回检查结果，成功返回0
     * @throws IOException 路径调用异常
     */
    public int writeLengthInfoToFile() throws IOException {

        // Rewrites the whole file from the in-memory map; realDownloadFile calls this after each
        // successful download.
        if (mWifiFileDir == null) {
            return MSG_MANAGER_NOT_INIT;
        }

        String filepath = getWifiLengthInfoPath();
        if (mWifiLengthInfo == null) {
            return -1; // 参数异常
        }
        int res = LocationFileHelper.checkFilePathCanWrite(filepath);
        if (res != 0) {
            return res;
        }

        File file = new File(filepath);

        FileOutputStream fos = new FileOutputStream(file);

        // Java serialisation of the HashMap, read back by readLengthInfoFromFile.
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(mWifiLengthInfo);
        oos.flush(); // 将数据刷新到文件
        oos.close();
        fos.close();

        return 0;
    }

    /**
     * 把mWifiVersionInfo的值写到文件中，面向外部,没有做内存不足检查
     *
     * @return mWifiFileDir为空返回-6,参数为空返回-1,不可写返回检查结果，成功返回0
     * @throws IOException 路径调用异常
     */
    public int writeVersionToFile() throws IOException {
        if (mWifiFileDir == null) {
            return MSG_MANAGER_NOT_INIT;
        }

        String filepath = getWifiVersionPath();

        if (mWifiVersionInfo == null) {
            return -1;
        }
        int res = LocationFileHelper.checkFilePathCanWrite(filepath);
        if (res != 0) {
            return res;
        }
        File file = new File(filepath);

        FileWriter fos = new FileWriter(file);

        PrintWriter oos = new PrintWriter(fos);
        // Writes the JSON as one line followed by a line break; readVersionFromFile joins the
        // lines again before parsing.
        oos.write(mWifiVersionInfo.toString());
        oos.println();
        oos.flush(); // 将数据刷新到文件
        oos.close();
        fos.close();
        return 0;
    }
}
