/*
 * Loads map info and map data for a list of keys in two stages, on two background looper threads,
 * and reports to a listener through a handler. asyncGetMapData turns each key into a local info
 * path, a local data path and two server URLs, then posts them to the local thread. The local
 * thread parses the cached JSON info files, reads the data files, reports them, and then hands the
 * request on to the network thread in every case. The network thread fetches each key's info line,
 * compares it with the cache, downloads the files when they differ, re-reads them and reports
 * again. Status bit flags build up along the way and are closed by a single end message.
 */
package com.zalmevex.mapview.util.datautil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.mapview.cobject.MapData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地+服务器端一体化处理方案
 */
public class MapDataUtil20 {

    /**
     * Each code is a distinct single bit, so results are ORed into one int. ERROR_ codes use the
     * low bits and INFO_ codes start at bit 16. For example, a missing cache (32) followed by a
     * failed info fetch (4) ends as 36.
     */
    public static final int ERROR_DATA_ERROR = 2;
    public static final int ERROR_INFO_ERROR = 1;
    public static final int ERROR_NET_ERROR = 4;
    public static final int ERROR_NO_LOCAL_MESSAGE = 32;
    public static final int ERROR_NO_NET_MESSAGE = 8;
    public static final int INFO_DATA_OK = 65536;
    public static final int INFO_INFO_OK = 131072;
    public static final int INFO_IS_UPDATE = 524288;
    public static final int INFO_NETVERSION_OK = 1048576;
    public static final int INFO_NET_OK = 262144;

    /********
     * 构造数据对象
     */
    public static class DataInfo {
        /**
         * The type check ignores case, so "DATA" in the JSON also counts as data. The type field
         * must be non-null here.
         */
        public boolean isData() {
            return type.equalsIgnoreCase("data");
        }

        public boolean isGroup() {
            return type.equalsIgnoreCase("group");
        }

        /**
         * Set from the JSON "type" field or copied. An entry whose type is neither group nor data
         * makes readLocalByInfos and checkUpdate treat the list as invalid.
         */
        String type;// group/data
        public String name;// group Name
        /**
         * length and version are filled only for data entries. checkUpdate compares version with
         * the version parsed from the local data file.
         */
        public int length;// 数据大小
        public long version;// 数据的版本号
        /**
         * Comes from the JSON "key" field.
         */
        public String dataKeys;// data:数据的文件名  group :当前层级的key
        /**
         * Comes from the JSON "subKeys" field and is read only for group entries, so it stays null
         * for data entries.
         */
        public String subKeys; // 只有group 才有

        /**
         * Two entries count as equal when type, name and dataKeys match ignoring case, and subKeys
         * also match whenever either side has one. length and version are not compared, so a group
         * listing counts as unchanged even when a child's version differs.
         */
        public boolean isListEquals(Object obj) {
            boolean b = false;
            if (obj != null && obj.getClass() == getClass()) {
                DataInfo dataInfo = (DataInfo) obj;
                b = type.equalsIgnoreCase(dataInfo.type)
                        && name.equalsIgnoreCase(dataInfo.name)
                        && dataKeys.equalsIgnoreCase(dataInfo.dataKeys)
                        && !((subKeys != null || dataInfo.subKeys != null) &&
                        !subKeys.equalsIgnoreCase(dataInfo.subKeys));
            }
            return b;
        }

        public DataInfo() {

        }

        /**
         * Copies the six descriptive fields from the other class's DataInfo. fileInLocal keeps its
         * default of false.
         */
        public DataInfo(MapDataUtil.DataInfo dataInfo) {
            this.type = dataInfo.type;
            this.length = dataInfo.length;
            this.version = dataInfo.version;
            this.name = dataInfo.name;
            this.dataKeys = dataInfo.dataKeys;
            this.subKeys = dataInfo.subKeys;
        }

        public boolean fileInLocal = false; // 标示本地是否存在
    }

    /**
     * These are the what codes of mainThreadHandler. Each matches one sendMessage overload below.
     */
    private static final int MSG_MAIN_READ_END = 1;// 本地数据 读取完毕
    private static final int MSG_MAIN_RECV_INFO = 2;
    private static final int MSG_MAIN_RECV_DATA = 3;

    /**
     * Handler(Callback) binds to the looper of the thread that runs this static initializer, so
     * listener callbacks run on whichever thread first loads the class.
     */
    private static Handler mainThreadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Slot 0 always holds the listener. Slots 1 and 2 depend on the message code, as laid
            // out by the three sendMessage overloads.
            ArrayList<Object> objects = (ArrayList<Object>) msg.obj;
            OnRecvDataLitener onRecvDataLitener = (OnRecvDataLitener) objects.get(0);
            if (msg.what == MSG_MAIN_READ_END) {
                @SuppressWarnings("unchecked")
                ArrayList<String> keysList = (ArrayList<String>) objects.get(1);
                Integer status = (Integer) objects.get(2);
                onRecvDataLitener.onRecvEnd(keysList, status);
            } else if (msg.what == MSG_MAIN_RECV_INFO) {
                ArrayList<DataInfo> localList = (ArrayList<DataInfo>) objects.get(1);
                ArrayList<ArrayList<DataInfo>> subInfo = (ArrayList<ArrayList<DataInfo>>) objects.get(2);
                onRecvDataLitener.onRecvList(localList, subInfo);
            } else if (msg.what == MSG_MAIN_RECV_DATA) {
                ArrayList<DataInfo> localList = (ArrayList<DataInfo>) objects.get(1);
                onRecvDataLitener.onRecvData(localList, objects.get(2));
            }
            return true;
        }
    });
    // 本地线程
    static Handler localThreadHandler;
    // 网络线程
    static Handler netThreadHandler;
    static {
        // Worker thread that reads the local cache. The handler is assigned only after the thread
        // starts, which is why senders wait until localThreadHandler is non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                localThreadHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        //0,监听listener;1,info文件列表;2,data文件列表
                        ArrayList<Object> objects = (ArrayList<Object>) msg.obj; //请求传递参数
                        OnRecvDataLitener onRecvDataLitener =
                                (OnRecvDataLitener) objects.get(0);
                        // Slots 3 to 5 (the URLs and keys) are not read here. They travel on to
                        // the network thread inside msg.obj.
                        ArrayList<String> fileKeyList = (ArrayList<String>) objects.get(1);// info文件列表
                        ArrayList<String> pathDataList = (ArrayList<String>) objects.get(2); //data列表

                        // Returns null when any key's info file is missing, unreadable or empty.
                        // In that case nothing is reported from the cache.
                        ArrayList<ArrayList<DataInfo>> load = getFilesInfos(fileKeyList); // 读取本地信息
                        if (null != load) {
                            ArrayList<DataInfo> groupInfoList = new ArrayList<>(); //目录信息列表
                            ArrayList<ArrayList<DataInfo>> subList = new ArrayList<>();//子地图信息列表
                            ArrayList<DataInfo> mapInfoList = new ArrayList<>(); //请求到的地图信息列表
                            ArrayList<MapData> mapDataList = new ArrayList<>(); //请求到的地图数据列表

                            // A one-element array lets readLocalByInfos pass status bits back to
                            // this method as an out value.
                            int[] readStatus = new int[1];
                            // 直接读本地
                            boolean localSuccess = readLocalByInfos(
                                    load,
                                    pathDataList,
                                    groupInfoList,
                                    subList,
                                    mapInfoList,
                                    mapDataList,
                                    readStatus);
                            final int status = readStatus[0];


                            // On failure, results appended before the failing entry are not sent.
                            // Only the status, with ERROR_NO_LOCAL_MESSAGE added, moves on.
                            if (localSuccess)  ///本地数据处理是否正常
                            {
                                if (groupInfoList.size() > 0) {
                                    sendMessage(onRecvDataLitener, groupInfoList, subList);
                                }
                                if (mapInfoList.size() > 0) {
                                    // asyncRecvData runs on this worker thread. Only the object it
                                    // returns reaches onRecvData on the handler's thread.
                                    Object aysncRecv = onRecvDataLitener
                                            .asyncRecvData(mapInfoList, mapDataList);
                                    sendMessage(onRecvDataLitener, mapInfoList, aysncRecv);
                                }
                                // The original request list is forwarded unchanged. The network
                                // thread then checks the same keys against the server, even when
                                // the cache read succeeded.
                                sendNetData(msg.obj, load, status);
                            } else {
                                // 本地消息文件错误
                                sendNetData(msg.obj, null, status
                                        | ERROR_NO_LOCAL_MESSAGE);
                            }
                        } else {
                            // 没有本地消息文件
                            sendNetData(msg.obj, load, ERROR_NO_LOCAL_MESSAGE);
                        }
                        return true;
                    }
                });
                Looper.loop();
            }
        }).start();

        // Worker thread for server access. Each message carries the request, the parsed local
        // infos (null when the cache was missing or bad) and the status so far.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                netThreadHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        ArrayList<Object> objects = (ArrayList<Object>) msg.obj;
                        ArrayList<Object> request = (ArrayList<Object>) objects.get(0);
                        ArrayList<ArrayList<DataInfo>> localInfos = (ArrayList<ArrayList<DataInfo>>) objects.get(1);
                        int status = (int) objects.get(2);
                        OnRecvDataLitener tListener = (OnRecvDataLitener) request.get(0);
                        ArrayList<String> infoFileList = (ArrayList<String>) request.get(1);
                        ArrayList<String> dataFileList = (ArrayList<String>) request.get(2);
                        ArrayList<String> infoUrlList = (ArrayList<String>) request.get(3);
                        ArrayList<String> dataUrlList = (ArrayList<String>) request.get(4);
                        ArrayList<String> keysList = (ArrayList<String>) request.get(5);
                        //是否需要更新且下载成功
                        boolean makeSureUpdate = false;

                        // 先取到所有地图信息
                        int mapcnt = keysList.size();
                        ArrayList<String> netStringList = new ArrayList<>();
                        ArrayList<ArrayList<DataInfo>> netMapInfoList = new ArrayList<>();
                        // Fetches every key's info before any comparison. The first failure ends
                        // the request with one end message, while local results already sent stay
                        // delivered.
                        for (int i = 0; i < mapcnt; i++) {
                            // getUrlString returns "" on an exception. That parses to an empty
                            // list and so also takes the error branch.
                            String info = getUrlString(infoUrlList.get(i));
                            if (info != null) {
                                ArrayList<DataInfo> res = getInfoFromJSONString(info);
                                if (res != null && res.size() != 0) {
                                    netStringList.add(info);
                                    netMapInfoList.add(res);
                                } else {
                                    // 网络地图数据出错
                                    sendMessage(tListener, keysList,
                                            status | ERROR_NET_ERROR);
                                    return true;
                                }
                            } else {
                                // 统一的网络数据错误消息
                                sendMessage(tListener, keysList, status | ERROR_NET_ERROR);
                                return true;
                            }
                        }

                        // 检查数据有没有更新
                        if (makeSureUpdate = checkUpdate(localInfos, netMapInfoList,
                                dataFileList)) {
                            //比对后判断要从网络端下载
                            if (!(makeSureUpdate = downloadToLocal(
                                    netMapInfoList,
                                    netStringList,
                                    infoFileList,
                                    dataFileList,
                                    dataUrlList))) {
                                // 下载网络数据出错
                                status |= ERROR_NET_ERROR;
                                // After a failed download, makeSureUpdate is false, so the re-read
                                // below is skipped and only the end message reports the error.
                                status |= ERROR_NO_NET_MESSAGE;
                            }
                        }
                        // else ==> 数据是最新的
                        //判断从网络端是否下载成功
                        if (makeSureUpdate) {
                            // This block is reached only when an update was needed and every
                            // download succeeded. The new data files are read using the fetched
                            // info lists instead of re-parsing the info files.
                            ArrayList<DataInfo> groupInfoList = new ArrayList<>();
                            ArrayList<ArrayList<DataInfo>> subList = new ArrayList<>();
                            ArrayList<DataInfo> mapInfoList = new ArrayList<>();
                            ArrayList<MapData> mapDataList = new ArrayList<>();
                            int[] readStatus = new int[1];
                            // 直接读本地
                            boolean localSuccess = readLocalByInfos(netMapInfoList, dataFileList,
                                    groupInfoList,
                                    subList, mapInfoList, mapDataList, readStatus);

                            if (localSuccess) {
                                // INFO_IS_UPDATE tells onRecvEnd that the listener has already
                                // received a second, newer set of results.
                                status |= INFO_IS_UPDATE;
                                if (groupInfoList.size() > 0) {
                                    sendMessage(tListener, groupInfoList, subList);
                                }
                                if (mapInfoList.size() > 0) {
                                    Object aysncRecv = tListener
                                            .asyncRecvData(mapInfoList, mapDataList);
                                    sendMessage(tListener, mapInfoList, aysncRecv);
                                }
                            } else {
                                // 下载到本地的文件出错
                                status |= ERROR_NO_NET_MESSAGE;
                            }
                        }
                        // 发送结束消息
                        sendMessage(tListener, keysList, status);
                        // Every path through this handler sends exactly one end message. In this
                        // path the status also keeps the INFO bits from the local read.
                        return true;
                    }
                });

                Looper.loop();
            }
        }).start();
    }

    /*****
     * 地图请求类
     */
    public static boolean asyncGetMapData(
            // 用于信息返回的监听器
            OnRecvDataLitener onRecvDataLitener,
            String localPath,
            // 服务器上传数据的域名
            String urlDomain,
            // 在网络上的ID
            String dataKey,
            // 本地+网络上的keysList
            ArrayList<String> keysList) {
        // An empty version adds nothing to either URL.
        return asyncGetMapData(
                onRecvDataLitener,
                localPath,
                urlDomain,
                dataKey,
                keysList,
                "");
    }

    /********
     * 地图请求类
     */
    public static boolean asyncGetMapData(
            // 用于信息返回的监听器
            OnRecvDataLitener onRecvDataLitener,
            String localPath,
            // 服务器上传数据的域名/路径
            String urlDomain,
            // 在网络上的ID
            String dataKey,
            // 本地+网络上的keysList
            ArrayList<String> keysList,
            //data的数据版本
            String dataVersion) {
        // Returning false means no request was queued and no callback will come.
        if (keysList == null || keysList.size() == 0) {
            return false;
        }

        // 取本地需要读取的文件列表
        ArrayList<String> fileList = new ArrayList<>();// 本地 info文件
        ArrayList<String> dataFileList = new ArrayList<>();//本地 data 文件
        ArrayList<String> infoUrlList = new ArrayList<>();//网络 info文件
        ArrayList<String> dataUrlList = new ArrayList<>();//网络 data文件
        // All four lists are filled in key order. The worker threads rely on index i meaning the
        // same key in each list and in keysList.
        for (int i = 0; i < keysList.size(); i++) {
            String fileName = getInfoFileName(localPath, keysList.get(i));
            fileList.add(fileName);
            String dataFileName = getDataFileName(localPath, keysList.get(i));
            dataFileList.add(dataFileName);
            String infoURL = getMapInfoURL(urlDomain, dataKey, keysList.get(i), dataVersion);
            infoUrlList.add(infoURL);
            String dataURL = getMapDataURL(urlDomain, dataKey, keysList.get(i), dataVersion);
            dataUrlList.add(dataURL);
        }

        ArrayList<Object> request = new ArrayList<>();
        request.add(onRecvDataLitener);                       //0. 监听器
        request.add(fileList);                                //1. infoList
        request.add(dataFileList);                            //2. fileList
        request.add(infoUrlList);                             //3. infoURLList
        request.add(dataUrlList);                             //4. dataURLList
        request.add(keysList);                                //5. keysList
        // The looper thread may still be starting. Polling every 10 ms blocks the caller until the
        // handler exists.
        while (localThreadHandler == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Message what is 0. The local handler does not read it, since it handles only this one
        // kind of request.
        localThreadHandler.sendMessage(localThreadHandler.obtainMessage(0, request));
        return true;
    }

    /**
     * Uses the same wait as asyncGetMapData, because the network thread starts independently of
     * the local one.
     */
    static void sendNetData(Object request, ArrayList<ArrayList<DataInfo>> localInfos, int status) {
        while (netThreadHandler == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(request);
        objects.add(localInfos);
        objects.add(status);
        Message message = netThreadHandler.obtainMessage(0, objects);
        netThreadHandler.sendMessage(message);
    }

    /*******
     * 本地读取
     *
     * @param localInfos  本地信息
     * @param localPaths  本地数据
     * @param groupInfos  结束一组完整地图
     * @param groupLists  目录分层
     * @param mapInfos    地图信息
     * @param mapDatas    地图数据
     * @param status      状态标志
     */
    static boolean readLocalByInfos(
            ArrayList<ArrayList<DataInfo>> localInfos,
            ArrayList<String> localPaths,
            ArrayList<DataInfo> groupInfos,
            ArrayList<ArrayList<DataInfo>> groupLists,
            ArrayList<MapDataUtil20.DataInfo> mapInfos,
            ArrayList<MapData> mapDatas,
            int[] status) {

        // The first entry of each key's list decides its kind. For a group, the other entries
        // become its children. For data, the data file at the same index is parsed.
        for (int i = 0; i < localInfos.size(); i++) {
            ArrayList<DataInfo> mapInfoList = localInfos.get(i);
            DataInfo dataInfo = mapInfoList.get(0);//List第一位
            if (dataInfo.isGroup()) {
                ArrayList<DataInfo> iGroup = new ArrayList<>();// 子目录
                iGroup.addAll(mapInfoList);
                // Drops the group's own header so that groupLists holds only the child entries.
                // For example, [group, a, b] becomes [a, b].
                iGroup.remove(0);// 去除第一个信息
                groupInfos.add(dataInfo);
                groupLists.add(iGroup);
                status[0] |= INFO_INFO_OK;
            } else if (dataInfo.isData()) {
                MapData data = new MapData();
                // Parsing happens inside MapData.formatData. Only a true result adds the info and
                // the data to the outputs.
                if (data.formatData(localPaths.get(i))) {// 本地数据解析
                    mapInfos.add(dataInfo);
                    mapDatas.add(data);
                    status[0] |= INFO_DATA_OK;
                } else {
                    // On failure, both INFO bits are cleared, including those set by earlier keys.
                    // The lists keep whatever was appended before the failing key.
                    status[0] &= ~(INFO_INFO_OK
                            | INFO_DATA_OK);
                    return false;
                }
            } else {
                status[0] &= ~(INFO_INFO_OK
                        | INFO_DATA_OK);
                return false;
            }
        }
        return true;
    }

    /********
     * 返回数据监听器类
     */
    public interface OnRecvDataLitener {
        void asyncStringMessage(String mesage);

        void onRecvEnd(ArrayList<String> keysList, int status);

        void asyncProgress(float progress);

        void onRecvList(ArrayList<DataInfo> list, ArrayList<ArrayList<DataInfo>> subList);

        Object asyncRecvData(ArrayList<DataInfo> list, ArrayList<MapData> data);

        void onRecvData(ArrayList<DataInfo> list, Object data);
    }

    /*******
     * 判断网络和本地地图数据是否更新,若不一致则需要更新
     *
     * @param localList 本地数据列表
     * @param netList   网络数据列表
     * @param dataPaths 本地data文件路径
     */
    static boolean checkUpdate(
            ArrayList<ArrayList<DataInfo>> localList,
            ArrayList<ArrayList<DataInfo>> netList,
            ArrayList<String> dataPaths) {
        // With no usable cache, a download is always required.
        if (null == localList || localList.size() == 0) {
            return true;// 本地没有文件需要更新
        } else {
            // 这里一定要求本地的地图是一个子集
            int tcnt = localList.size();
            for (int i = 0; i < tcnt; i++) // 逐级判断返回
            {
                ArrayList<DataInfo> localLevel = localList.get(i);
                // Indexes are matched one-to-one, so netList must hold at least as many entries as
                // localList. The first mismatch returns true right away.
                ArrayList<DataInfo> netLevel = netList.get(i);
                DataInfo localFirstData = localLevel.get(0);
                DataInfo netFirstData = netLevel.get(0);
                String dataPath = dataPaths.get(i);

                // 层级或类型不对应
                // data于group位置不同
                // data情况不同
                // data与group情况不同
                // group情况不同
                // 项目多少不同
                // 项目名称不同
                // data文件不存在
                if (localFirstData.isData() != netFirstData.isData() ||
                        localFirstData.isGroup() != netFirstData.isGroup()) {
                    return true;
                } else {
                    if (localFirstData.isGroup()) {
                        if (localLevel.size() == netLevel.size()) {
                            for (int itt = 0; itt < localLevel.size(); itt++) {
                                // Entries are compared in order, so the same children listed in a
                                // different order also count as a change.
                                if (!localLevel.get(itt).isListEquals(
                                        netLevel.get(itt)))
                                    return true;
                            }
                        } else {
                            return true;
                        }
                    } else if (localFirstData.isData()) {
                        // The local data file is parsed again to get its version. For example,
                        // local version 3 against server version 5 gives true, and an unreadable
                        // file also gives true.
                        MapData mapData = new MapData();
                        if (!mapData.formatData(dataPath) ||
                                mapData.version < netFirstData.version) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /*********
     * 下载网络端数据到本地
     *
     * @param netList  网络端列表
     * @param netInfo  网络端信息
     * @param infoPath 本地info地址
     * @param dataPath 本地data地址
     * @param dataURL  网络URL
     */
    static boolean downloadToLocal(
            ArrayList<ArrayList<DataInfo>> netList,
            ArrayList<String> netInfo,
            ArrayList<String> infoPath,
            ArrayList<String> dataPath,
            ArrayList<String> dataURL) {
        // Writes every key, not only the changed ones. Group keys write only the info line, and
        // data keys write the info line and then the downloaded data file.
        int tCnt = netList.size();
        for (int i = 0; i < tCnt; i++) {
            ArrayList<DataInfo> tGroup = netList.get(i);
            String tGroupFilePath = infoPath.get(i);
            String tDataPath = dataPath.get(i);
            String tDataURL = dataURL.get(i);
            String tNetInfo = netInfo.get(i);

            DataInfo tFirst = tGroup.get(0);
            if (tFirst.isGroup()) {
                saveStringToFile(tGroupFilePath, tNetInfo);
            } else if (tFirst.isData()) {
                try {
                    saveStringToFile(tGroupFilePath, tNetInfo); // info文件

                    // FileOutputStream truncates or creates the data file, so the old cached data
                    // is gone from here on even if the download then fails.
                    OutputStream os = new FileOutputStream(new File(tDataPath));
                    // 下载网络数据
                    InputStream is = new URL(tDataURL).openStream();
                    // Copies the stream in chunks of at most 1024 bytes until read returns -1.
                    byte buffer[] = new byte[1024];

                    int numread = 0;
                    while ((numread = is.read(buffer)) > 0) {
                        os.write(buffer, 0, numread);
                    }
                    os.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stops at the first failed key. Files written for earlier keys stay on disk.
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Returns the external files subdirectory when available. Otherwise it uses a subdirectory of
     * internal storage, creating it first.
     */
    public String getMapDataPath(Context context, String localDataDir) {
        String basePath = "";
        // getExternalFilesDir creates the directory itself and returns null when external storage
        // is unavailable.
        File file = context.getExternalFilesDir(localDataDir);// 外部文件目录/map层

        if (file == null) {
            basePath = context.getFilesDir().toString() + "/" + localDataDir;// context,文件目录/map
            file = new File(basePath);
            if (!file.exists()) {
                file.mkdirs();// 新建目录
            }
        }
        return file.toString();
    }

    /**
     * Reads only the first line of the response, so the server's info JSON must be on one line. An
     * empty stream gives null and an exception gives "".
     */
    static String getUrlString(String tURLString) {
        String tFileString = "";
        try {
            URL url = new URL(tURLString);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String readLine = reader.readLine();
            reader.close();
            tFileString = readLine;
        } catch (Exception e) {
            e.printStackTrace();
            tFileString = "";
        }
        return tFileString;
    }

    /**
     * Write errors are printed and swallowed. downloadToLocal therefore cannot see a failed info
     * write.
     */
    private static void saveStringToFile(String filePath, String content) {
        File targetFile = new File(filePath);
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(targetFile)));
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chosen when the third argument is an int. This is the end message with keys and combined
     * status.
     */
    private static void sendMessage(OnRecvDataLitener onRecvDataLitener,
            ArrayList<String> keysList, int status) {
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(onRecvDataLitener);
        objects.add(keysList);
        objects.add(status);
        Message message = mainThreadHandler.obtainMessage(MSG_MAIN_READ_END, objects);
        mainThreadHandler.sendMessage(message);
    }

    /**
     * Chosen when the third argument is a plain Object, such as the value from asyncRecvData. It
     * leads to onRecvData.
     */
    private static void sendMessage(OnRecvDataLitener onRecvDataLitener,
            ArrayList<DataInfo> infos, Object datas) {
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(onRecvDataLitener);
        objects.add(infos);
        objects.add(datas);
        Message message = mainThreadHandler.obtainMessage(MSG_MAIN_RECV_DATA, objects);
        mainThreadHandler.sendMessage(message);
    }

    /**
     * Chosen for the nested list type, as the most specific overload. It leads to onRecvList with
     * groups and their children.
     */
    private static void sendMessage(OnRecvDataLitener onRecvDataLitener,
            ArrayList<DataInfo> infos, ArrayList<ArrayList<DataInfo>> subList) {
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(onRecvDataLitener);
        objects.add(infos);
        objects.add(subList);
        Message message = mainThreadHandler.obtainMessage(MSG_MAIN_RECV_INFO, objects);
        mainThreadHandler.sendMessage(message);
    }

    /********
     * 本地文件读取
     *
     * @param context    上下文
     * @param localPaths 在地址
     * @return data信息
     */
    public static String getFilePath(Context context, String localPaths) {
        // Uses the fixed "map" external directory, or else the internal files root without a
        // subdirectory, and appends localPaths after a slash.
        String basePath = null;
        File file = context.getExternalFilesDir("map");// 外部文件目录/map层

        if (file == null) {
            basePath = context.getFilesDir().toString();// context/文件目录
        } else {
            basePath = file.toString();
        }
        basePath += "/" + localPaths;
        return basePath;
    }

    /****
     * info解析
     *
     * @param ipath 本地文件路径
     * @return info信息
     */
    private static ArrayList<DataInfo> getFileInfos(String ipath) {
        ArrayList<DataInfo> res = null;
        try {
            File tFolder = new File(ipath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    tFolder)));
            // Only the first line is parsed, matching the one-line content that saveStringToFile
            // writes from getUrlString.
            String readLine = reader.readLine();
            res = getInfoFromJSONString(readLine);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    /********
     * 获取本地的所有文件
     *
     * @param localPaths 本地info文件路径
     */
    static ArrayList<ArrayList<DataInfo>> getFilesInfos(ArrayList<String> localPaths) {
        // All-or-nothing: one missing or empty info file turns the whole result into null, even
        // when other keys are cached.
        ArrayList<ArrayList<DataInfo>> res = new ArrayList<>();
        for (int i = 0; i < localPaths.size(); i++) {
            ArrayList<DataInfo> aList = getFileInfos(localPaths.get(i));
            if (aList != null && aList.size() != 0) {
                res.add(aList);
            } else {
                res = null;
                break;
            }
        }
        return res;
    }

    /*****
     * 获取文件信息路径
     *
     * @param basePath 基础路径
     * @param key      文件名
     */
    private static String getInfoFileName(String basePath, String key) {
        // Creates the info subdirectory if needed. For example, base "/m" and key "k" give
        // "/m/info/k".
        File file = new File(basePath + "/info");
        if (!file.exists()) {
            file.mkdirs(); // 新建目录
        }
        return file.toString() + "/" + key;
    }

    /******
     * 存放路径
     *
     * @param basePath 基础路径
     * @param key      文件名
     */
    private static String getDataFileName(String basePath, String key) {
        // Same pattern as getInfoFileName, but under "data". For example, "/m" and "k" give
        // "/m/data/k".
        File file = new File(basePath + "/data");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.toString() + "/" + key;
    }

    /****
     * 网络URL地址
     *
     * @param tBaseURL URL的基础目录
     * @param tDataID  在网络上的数据唯一ID
     * @param tKey     向下取的key
     * @param version  工程版本
     */
    private static String getMapInfoURL(String tBaseURL, String tDataID, String tKey, String version) {
        // Plain concatenation with no encoding. Whatever separator should come before "action"
        // must already end tBaseURL, and version follows the key directly. For example, base "B?",
        // id "d", key "k", version "" give "B?action=getInfo&managerKey=d&dataKeys=k".
        return tBaseURL + "action=getInfo" + "&managerKey=" + tDataID +
                "&dataKeys=" + tKey + version;
    }

    /***********
     * 返回地图数据
     *
     * @param tBaseURL 基础URL
     * @param tDataID  数据在网络上的唯一ID
     * @param tKey     向下取的key
     * @param version  工程版本
     */
    private static String getMapDataURL(String tBaseURL, String tDataID, String tKey, String version) {
        // Built the same way as the info URL, with action=getData.
        return tBaseURL + "action=getData" + "&managerKey=" + tDataID
                + "&dataKeys=" + tKey + version;
    }


    /***********
     * 生成数据列表
     */
    public static ArrayList<DataInfo> getInfoFromJSONString(String content) {
        // Never returns null. Input that is not a JSON array gives an empty list, which callers
        // treat as an error.
        ArrayList<DataInfo> res = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                DataInfo tInfo = new DataInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // type, name and key are required for every element. A missing one throws and ends
                // parsing at that element.
                tInfo.type = jsonObject.getString("type");
                tInfo.name = jsonObject.getString("name");
                tInfo.dataKeys = jsonObject.getString("key");
                // Types other than data and group keep only type, name and dataKeys.
                if ("data".equalsIgnoreCase(tInfo.type)) {
                    tInfo.length = jsonObject.getInt("length");
                    tInfo.version = jsonObject.getLong("version");
                } else if ("group".equalsIgnoreCase(tInfo.type)) {
                    tInfo.subKeys = jsonObject.getString("subKeys");
                }
                res.add(tInfo);
            }
        } catch (Exception e) {
            // Entries parsed before the failing element stay in the result. For example, a bad
            // third element leaves a list of two entries.
            e.printStackTrace();
        }

        return res;
    }
}
