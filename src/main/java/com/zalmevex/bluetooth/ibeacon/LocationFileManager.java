package com.zalmevex.bluetooth.ibeacon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.bluetooth.cobject.BluetoothPointManagerGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Vector;

/**
 * Beacon定位数据文件管理(与wifilocation.WifiFileManager同一设计):
 * 索引文件index(分组key -> 该组beacon)与各分组数据文件的下载、读取、上传和版本检查，
 * 文件位于LocationFileHelper的默认路径，结果在主线程通知监听者
 */
public class LocationFileManager {

    public interface BeaconFileCallback {

        void onCheckLocalAllVersionResult(String[] missFile, int state);

        void onCheckLocalFileVersionResult(String filePath, int isInvalid);

        void onGetDownloadFileResult(String fullPath, int errorCode);

        void onGetUploadFileResult(String filePath, int errorCode);
    }

    private static class InstanceHolder {
        private static final LocationFileManager instance = new LocationFileManager();
    }

    private static final int MSG_NETWORK_SUCCESS = 0; // 网络连接成功(HTTP 2XX)
    private static final int MSG_URL_NULL = -1;
    private static final int MSG_PARMS_NULL = -2;
    private static final int MSG_FILEPATH_NOT_USE = -4;
    private static final int MSG_NETWORK_FAIL = -5; // 网络失败，如网络不通、HTTP返回非2XX

    /**
     * 发送消息时的arg1值，用于区分是哪一类型消息
     */
    private static final int MSG_OF_UPLOAD = 1;
    private static final int MSG_OF_DOWNLOAD = 2;
    private static final int MSG_OF_CHECK = 3;

    private static final String BOUNDARY = "com/zalmevex";

    /**
     * 索引信息：地图分组key -> 该组的beacon
     */
    volatile HashMap<String, int[]> mIndexInfo = new HashMap<>();
    private HashMap<String, Long> mLengthInfo = new HashMap<>();
    private JSONObject mVersionInfo = new JSONObject();
    private int mOutTime = 12;
    private Vector<BeaconFileCallback> mListeners = new Vector<>();

    /**
     * 主线程的Handler，在主线程中把结果通知给监听者
     */
    Handler mMainThreadHandler;

    private LocationFileManager() {
        mMainThreadHandler = new LocationFileManagerHandler(this, Looper.getMainLooper());
        // 读取本地的长度信息和版本信息，异常则保持为空
        try {
            readLengthInfoFromFile();
            readVersionFromFile();
        } catch (IOException | ClassNotFoundException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static LocationFileManager getIntance() {
        return InstanceHolder.instance;
    }

    public boolean addListener(BeaconFileCallback listener) {
        if (listener == null) {
            return false;
        }
        synchronized (mListeners) {
            return !mListeners.contains(listener) && mListeners.add(listener);
        }
    }

    public boolean removeListener(BeaconFileCallback listener) {
        synchronized (mListeners) {
            return mListeners.remove(listener);
        }
    }

    /**
     * 本地索引文件是否完整(长度与下载时记录的一致)
     */
    public boolean checkLocalIndexFile() {
        return checkLocalFile(LocationFileHelper.getBeaconIndexFileDefaultPath());
    }

    /**
     * 本地分组数据文件是否完整
     */
    public boolean checkLocalDataFile(String key) {
        return checkLocalFile(LocationFileHelper.getBeaconFileDefaultPath(key));
    }

    private boolean checkLocalFile(String path) {
        if (LocationFileHelper.checkFilePathCanRead(path) != 0) {
            return false;
        }
        File file = new File(path);
        Long length = mLengthInfo.get(file.getName());
        return length != null && length == file.length();
    }

    /**
     * 异步下载索引文件，结果通过BeaconFileCallback.onGetDownloadFileResult回调
     */
    public void asyncDownloadBeaconIndex() {
        new Thread(new DownloadFileRunnable(this, LocationFileHelper.getDefaultUrl(),
                LocationFileHelper.getDownloadBeaconIndexParms(), LocationFileHelper.getBeaconIndexFileDefaultPath())).start();
    }

    /**
     * 异步下载分组key的数据文件，结果通过BeaconFileCallback.onGetDownloadFileResult回调
     */
    public void asyncDownloadBeaconData(String key) {
        new Thread(new DownloadFileRunnable(this, LocationFileHelper.getDefaultUrl(),
                LocationFileHelper.getDownloadBeaconFileParms(key), LocationFileHelper.getBeaconFileDefaultPath(key))).start();
    }

    /**
     * 读取本地索引文件到mIndexInfo
     *
     * @return 0 成功，否则为文件检查结果
     */
    @SuppressWarnings("unchecked")
    public int syncReadBeaconIndex() throws IOException, ClassNotFoundException {
        String path = LocationFileHelper.getBeaconIndexFileDefaultPath();
        int res = LocationFileHelper.checkFilePathCanRead(path);
        if (res != 0) {
            return res;
        }
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
        try {
            mIndexInfo = (HashMap<String, int[]>) ois.readObject();
        } finally {
            ois.close();
        }
        return 0;
    }

    /**
     * 读取数据文件到group，group的key为文件名(分组key)
     *
     * @return 0 成功，-1 读取失败，否则为文件检查结果
     */
    public int syncReadBeaconDataFromFile(BluetoothPointManagerGroup group, String path) throws IOException {
        int res = LocationFileHelper.checkFilePathCanRead(path);
        if (res != 0) {
            return res;
        }
        InputStream in = new FileInputStream(path);
        try {
            if (group.readFromStream(in) == -1) {
                return -1;
            }
        } finally {
            in.close();
        }
        group.setKey(new File(path).getName());
        return 0;
    }

    final void noticeListenerCheckLocalAllVersionResult(String[] files, int result) {
        synchronized (mListeners) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onCheckLocalAllVersionResult(files, result);
            }
        }
    }

    final void noticeListenerCheckLocalFileVersionResult(String filepath, int result) {
        synchronized (mListeners) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onCheckLocalFileVersionResult(filepath, result);
            }
        }
    }

    final void noticeListenerDownloadResult(String filepath, int result) {
        synchronized (mListeners) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onGetDownloadFileResult(filepath, result);
            }
        }
    }

    final void noticeListenerUploadResult(String filepath, int result) {
        synchronized (mListeners) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onGetUploadFileResult(filepath, result);
            }
        }
    }

    /**
     * 请求前检查，不可用时向handler发送 -4(路径不可用)、-1(url为空)、-2(参数为空)
     */
    private boolean checkRequest(Handler handler, int type, String url, String parms, String filepath, int pathState) {
        if (pathState != 0) {
            handler.sendMessage(handler.obtainMessage(MSG_FILEPATH_NOT_USE, type, pathState, filepath));
        } else if (url == null) {
            handler.sendMessage(handler.obtainMessage(MSG_URL_NULL, type, MSG_URL_NULL, filepath));
        } else if (parms == null) {
            handler.sendMessage(handler.obtainMessage(MSG_PARMS_NULL, type, -6, filepath));
        } else {
            return true;
        }
        return false;
    }

    /**
     * 下载文件到filepath: 数据开头8个字节为文件长度(小端)，其后为文件内容；
     * 结果 0 正常，-7 HTTP请求异常，-8 下载文件为空，-9 长度与记录不一致
     */
    void downloadFile(Handler handler, String url, String parms, String filepath) throws IOException {
        if (!checkRequest(handler, MSG_OF_DOWNLOAD, url, parms, filepath, LocationFileHelper.checkFilePathCanWrite(filepath))) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + parms).openConnection();
        connection.setConnectTimeout(mOutTime * 1000);
        connection.connect();
        int tempRes = connection.getResponseCode();
        if (tempRes < 200 || tempRes >= 300) {
            connection.disconnect();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_DOWNLOAD, -7, filepath));
            return;
        }
        InputStream inputStream = connection.getInputStream();
        byte[] head = new byte[8];
        int headSize = 0, length;
        while (headSize < 8 && (length = inputStream.read(head, headSize, 8 - headSize)) != -1) {
            headSize += length;
        }
        File file = new File(filepath);
        File temp = new File(filepath + ".download"); // 长度核对之后才替换原文件
        FileOutputStream fos = new FileOutputStream(temp);
        byte[] data = new byte[1024];
        long size = 0;
        while ((length = inputStream.read(data)) != -1) {
            fos.write(data, 0, length);
            size += length;
        }
        fos.close();
        inputStream.close();

        if (headSize == 0) {
            temp.delete();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_DOWNLOAD, -8, filepath));
        } else if (headSize < 8 || ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getLong() != size) {
            temp.delete();
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_DOWNLOAD, -9, filepath));
        } else {
            temp.renameTo(file);
            synchronized (this) {
                mLengthInfo.put(file.getName(), size);
                writeLengthInfoToFile();
                try {
                    mVersionInfo.put(file.getName(), System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                writeVersionToFile();
            }
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_OF_DOWNLOAD, 0, filepath));
        }
    }

    /**
     * 以multipart/form-data上传filepath，结果 0 正常，-7 HTTP请求异常
     */
    void uploadFile(Handler handler, String url, String parms, String filepath) throws IOException {
        if (!checkRequest(handler, MSG_OF_UPLOAD, url, parms, filepath, LocationFileHelper.checkFilePathCanRead(filepath))) {
            return;
        }
        File file = new File(filepath);
        byte[] begin = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
        byte[] end = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url + parms).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(mOutTime * 1000);
        OutputStream outputStream = connection.getOutputStream();
        InputStream inputStream = new FileInputStream(file);
        outputStream.write(begin);
        byte[] data = new byte[1024];
        int length;
        while ((length = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, length);
        }
        outputStream.write(end);
        inputStream.close();
        outputStream.close();

        int tempRes = connection.getResponseCode();
        connection.disconnect();
        handler.sendMessage(handler.obtainMessage(tempRes < 200 || tempRes >= 300 ? MSG_NETWORK_FAIL : MSG_NETWORK_SUCCESS,
                MSG_OF_UPLOAD, tempRes < 200 || tempRes >= 300 ? -7 : 0, filepath));
    }

    /**
     * 批量版本检查：上传全部本地版本，服务器返回需更新的文件名(以;分隔)；
     * 结果 0 无需更新，-8 有需更新的文件(obj为文件名)，-7 HTTP请求异常
     */
    void checkAllVersion(Handler handler, String url, String parms) throws IOException {
        if (!checkRequest(handler, MSG_OF_CHECK, url, parms, null, 0)) {
            return;
        }
        String[] files = postVersionInfo(url + parms, mVersionInfo.toString());
        if (files == null) {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_CHECK, -7));
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_OF_CHECK, files.length == 0 ? 0 : -8, files));
        }
    }

    /**
     * 单个文件版本检查(结果码 <= -10，主线程Handler中 +10)：
     * -18 需要更新，-10 无需更新，-11 url为空，-13 本地无此文件版本，-15 版本信息异常，-16 参数为空，-17 HTTP请求异常
     */
    void checkFileVersion(Handler handler, String url, String parms, String fileName) throws IOException {
        if (url == null || parms == null) {
            handler.sendMessage(handler.obtainMessage(url == null ? MSG_URL_NULL : MSG_PARMS_NULL, MSG_OF_CHECK,
                    url == null ? MSG_URL_NULL - 10 : -16, fileName));
            return;
        }
        String localVersion = mVersionInfo.optString(fileName, null);
        if (localVersion == null) {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_CHECK, -13, fileName));
            return;
        }
        JSONObject version = new JSONObject();
        try {
            version.put(fileName, localVersion);
        } catch (JSONException e) {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_CHECK, -15, fileName));
            return;
        }
        String[] files = postVersionInfo(url + parms, version.toString());
        if (files == null) {
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_CHECK, -17, fileName));
        } else {
            boolean update = files.length > 0 && fileName.equalsIgnoreCase(files[0]);
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_SUCCESS, MSG_OF_CHECK, update ? -18 : -10, fileName));
        }
    }

    /**
     * POST "VersionInfo=" + 版本信息，返回服务器给出的文件名，HTTP非2XX时返回null
     */
    private String[] postVersionInfo(String url, String versionInfo) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(mOutTime * 1000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Charset", "UTF-8");
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(("VersionInfo=" + versionInfo).getBytes("UTF-8"));
        outputStream.close();
        int tempRes = connection.getResponseCode();
        if (tempRes < 200 || tempRes >= 300) {
            connection.disconnect();
            return null;
        }
        String body = readString(connection.getInputStream()).trim();
        return body.length() == 0 ? new String[0] : body.split(";");
    }

    private static String readString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int length;
        while ((length = inputStream.read(data)) != -1) {
            bos.write(data, 0, length);
        }
        inputStream.close();
        return bos.toString("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private void readLengthInfoFromFile() throws IOException, ClassNotFoundException {
        String path = LocationFileHelper.getBeaconLengthInfoFileDefaultPath();
        if (LocationFileHelper.checkFilePathCanRead(path) == 0) {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
            mLengthInfo = (HashMap<String, Long>) ois.readObject();
            ois.close();
        }
    }

    private void writeLengthInfoToFile() throws IOException {
        String path = LocationFileHelper.getBeaconLengthInfoFileDefaultPath();
        if (LocationFileHelper.checkFilePathCanWrite(path) == 0) {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
            oos.writeObject(mLengthInfo);
            oos.close();
        }
    }

    private void readVersionFromFile() throws IOException, JSONException {
        String path = LocationFileHelper.getBeaconVersionFileDefaultPath();
        if (LocationFileHelper.checkFilePathCanRead(path) == 0) {
            mVersionInfo = new JSONObject(readString(new FileInputStream(path)));
        }
    }

    private void writeVersionToFile() throws IOException {
        String path = LocationFileHelper.getBeaconVersionFileDefaultPath();
        if (LocationFileHelper.checkFilePathCanWrite(path) == 0) {
            FileWriter writer = new FileWriter(path);
            writer.write(mVersionInfo.toString());
            writer.close();
        }
    }

class LocationFileManagerHandler extends Handler
{

    // arg1: 1 = upload, 2 = download, otherwise a version check result
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
        case MSG_NETWORK_FAIL:
            if(msg.arg1 == MSG_OF_UPLOAD)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == MSG_OF_DOWNLOAD)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case MSG_FILEPATH_NOT_USE:
            if(msg.arg1 == MSG_OF_UPLOAD)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == MSG_OF_DOWNLOAD)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case MSG_PARMS_NULL:
            if(msg.arg1 == MSG_OF_UPLOAD)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == MSG_OF_DOWNLOAD)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case MSG_URL_NULL:
            if(msg.arg1 == MSG_OF_UPLOAD)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == MSG_OF_DOWNLOAD)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult(null, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        case MSG_NETWORK_SUCCESS:
            if(msg.arg1 == MSG_OF_UPLOAD)
                manager.noticeListenerUploadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg1 == MSG_OF_DOWNLOAD)
                manager.noticeListenerDownloadResult((String)msg.obj, msg.arg2);
            else
            if(msg.arg2 > -10)
                manager.noticeListenerCheckLocalAllVersionResult((String[])msg.obj, msg.arg2);
            else
                manager.noticeListenerCheckLocalFileVersionResult((String)msg.obj, msg.arg2 + 10);
            break;
        default:
            break;
        }
    }

    final LocationFileManager manager;

    LocationFileManagerHandler(LocationFileManager manager, Looper looper)
    {
        super(looper);
        this.manager = manager;
    }
}

class UploadFileRunnable
    implements Runnable
{

    public void run()
    {
        try
        {
            manager.uploadFile(manager.mMainThreadHandler, url, parms, filepath);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            manager.mMainThreadHandler.sendMessage(manager.mMainThreadHandler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_UPLOAD, -7, filepath));
        }
    }

    final LocationFileManager manager;
    final String url;
    final String parms;
    final String filepath;

    UploadFileRunnable(LocationFileManager manager, String url, String parms, String filepath)
    {
        this.manager = manager;
        this.url = url;
        this.parms = parms;
        this.filepath = filepath;
    }
}

class DownloadFileRunnable
    implements Runnable
{

    public void run()
    {
        try
        {
            manager.downloadFile(manager.mMainThreadHandler, url, parms, filepath);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            manager.mMainThreadHandler.sendMessage(manager.mMainThreadHandler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_DOWNLOAD, -7, filepath));
        }
    }

    final LocationFileManager manager;
    final String url;
    final String parms;
    final String filepath;

    DownloadFileRunnable(LocationFileManager manager, String url, String parms, String filepath)
    {
        this.manager = manager;
        this.url = url;
        this.parms = parms;
        this.filepath = filepath;
    }
}

class CheckAllVersionRunnable
    implements Runnable
{

    public void run()
    {
        try
        {
            manager.checkAllVersion(manager.mMainThreadHandler, url, parms);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            manager.mMainThreadHandler.sendMessage(manager.mMainThreadHandler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_CHECK, -7));
        }
    }

    final LocationFileManager manager;
    final String url;
    final String parms;

    CheckAllVersionRunnable(LocationFileManager manager, String url, String parms)
    {
        this.manager = manager;
        this.url = url;
        this.parms = parms;
    }
}

class CheckFileVersionRunnable
    implements Runnable
{

    public void run()
    {
        try
        {
            manager.checkFileVersion(manager.mMainThreadHandler, url, parms, fileName);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            manager.mMainThreadHandler.sendMessage(manager.mMainThreadHandler.obtainMessage(MSG_NETWORK_FAIL, MSG_OF_CHECK, -17, fileName));
        }
    }

    final LocationFileManager manager;
    final String url;
    final String parms;
    final String fileName;

    CheckFileVersionRunnable(LocationFileManager manager, String url, String parms, String fileName)
    {
        this.manager = manager;
        this.url = url;
        this.parms = parms;
        this.fileName = fileName;
    }
}

}
