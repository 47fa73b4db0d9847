/*
 * Fetches map info and map data for a key using two looping worker threads. A request first goes
 * to the local thread, which reads the cached info file and data file, reports what it finds, and
 * then always forwards the request to the network thread. The network thread downloads the info
 * list and compares it with the cache. When an update is needed, it saves new info and data files
 * and reports the result. onRecvList, onRecvData and onRecvEnd are delivered through
 * mainThreadHandler, while asyncStringMessage, asyncProgress and asyncRecvData are called directly
 * on the worker threads.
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
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapDataUtil {
	// 只需要调用这个函数就可以了。
	// 参数：java.lang.String dir :保存文件的目录，目录结尾不能有/。比如/sdcard/bobo
	// java.lang.String url :请求地址的前部分
	// java.lang.String managerKey :管理用户
	// java.lang.String key :要请求key
	public static void asyncGetMapData(OnRecvDataLitener listener, String dir,
			String url, String managerKey, String key) {
		asyncGetMapData(listener, dir, url, managerKey, key, "");
	}

	/**
	 * These are the codes delivered to onRecvEnd as errorNum.
	 */
	public static final int ERROR_DATA_ERROR = 2;
	public static final int ERROR_INFO_ERROR = 1;
	public static final int ERROR_NET_ERROR = 3;
	public static final int ERROR_NOERROR = 0;

	public static void asyncGetMapData(OnRecvDataLitener listener, String dir,
			String url, String managerKey, String key, String extraParam) {
		// A null key becomes empty, so both cache paths end in a slash and the URLs end in
		// "dataKeys=".
		if (key == null) {
			key = "";
		}
		// Positional layout read by both workers: 0 listener, 1 info file path, 2 data file path,
		// 3 info URL, 4 data URL, 5 key.
		ArrayList<Object> msg = new ArrayList<Object>();
		msg.add(listener);
		msg.add(getInfoFileName(dir, key));
		msg.add(getDataFileName(dir, key));
		msg.add(getMapInfoURL(url, managerKey, key, extraParam));
		msg.add(getMapDataURL(url, managerKey, key, extraParam));
		msg.add(key);

		// localThreadHandler is assigned only once the worker started by the static initializer
		// runs, so the caller polls every 10 ms until it exists.
		while (localThreadHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		localThreadHandler.sendMessage(localThreadHandler.obtainMessage(0, msg));
	}

	// 获得数据文件名
	private static String getDataFileName(String dir, String key) {
		// Creates dir/data on demand. For example, dir "/sdcard/bobo" with key "k" gives
		// "/sdcard/bobo/data/k".
		File f = new File(dir + "/data");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.toString() + "/" + key;
	}

	// 解析JSON
	static ArrayList<DataInfo> getFileInfos(String fileName) {
		ArrayList<DataInfo> infos = null;
		try {
			File file = new File(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));

			String content = br.readLine();
			infos = getInfoFromJSONString(content);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A missing or unreadable file yields null, which both workers treat like an empty
			// cache.
			infos = null;
		}
		return infos;
	}

	// 文件存储的路径
	public static String getFilePath(Context context, String fileName) {
		// Falls back to internal storage when getExternalFilesDir returns null.
		File dir = context.getExternalFilesDir("map");
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.toString() + "/" + fileName;
	}

	// 获得文件名
	private static String getInfoFileName(String dir, String key) {
		File f = new File(dir + "/info");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.toString() + "/" + key;
	}

	// 从JSON中读出地图信息值
	public static ArrayList<DataInfo> getInfoFromJSONString(String content) {
		// A malformed element stops the loop but keeps the entries already added. Input that is
		// not a JSON array gives an empty list.
		ArrayList<DataInfo> result = new ArrayList<DataInfo>();
		try {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				DataInfo info = new DataInfo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				info.type = jsonObject.getString("type");
				info.name = jsonObject.getString("name");
				info.dataKeys = jsonObject.getString("key");

				// Type matching ignores case. Entries of any other type keep only type, name and
				// key.
				if ("data".equalsIgnoreCase(info.type)) {
					info.length = jsonObject.getInt("length");
					info.version = jsonObject.getLong("version");
				} else if ("group".equalsIgnoreCase(info.type)) {
					info.subKeys = jsonObject.getString("subKeys");
				}
				result.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获得地图数据的URL,url是前部分，dataKeys是keys的列表
	private static String getMapDataURL(String url, String managerKey,
			String dataKeys, String extraParam) {
		// The prefix must already end in "?" or "&", because "action=" is appended directly, and
		// extraParam is appended raw. For example, prefix "P?", manager "m" and key "k" give
		// "P?action=getData&managerKey=m&dataKeys=k".
		return url + "action=getData&managerKey=" + managerKey + "&dataKeys="
				+ dataKeys + extraParam;
	}

	private static String getMapInfoURL(String url, String managerKey,
			String dataKeys, String extraParam) {
		return url + "action=getInfo&managerKey=" + managerKey + "&dataKeys="
				+ dataKeys + extraParam;
	}

	// 读取URL返回内容的第一行
	static String getUrlString(String url) {
		String content = "";
		try {
			URL u = new URL(url);
			InputStream is = u.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// Only the first response line is kept. An empty body leaves null, and any exception
			// leaves "".
			content = br.readLine();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			content = "";
		}
		return content;
	}
	// 把字符串内容写入文件
    static void saveStringToFile(String fileName,String content){
    	File newTextFile = new File(fileName);
        try {
          FileWriter fw = new FileWriter(newTextFile);
          BufferedWriter bw = new BufferedWriter(fw);
          bw.write(content);
          bw.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

	public static class DataInfo {
		public DataInfo() {
			super();
		}
		public DataInfo(MapDataUtil20.DataInfo dataInfo){
			super();
			this.type=dataInfo.type; 
			this.length=dataInfo.length; 
			this.version=dataInfo.version; 
			this.name=dataInfo.name; 
			this.dataKeys=dataInfo.dataKeys; 
			this.subKeys=dataInfo.subKeys; 
		}
		String type; // data or group

		public int length; // for data
		public long version; // for data

		public String name;
		public String dataKeys; // for data
		public String subKeys; // for group

		public boolean fileInLocal = false;

		public boolean isData() {
			return (this.type.equalsIgnoreCase("data"));
		}

		public boolean isGroup() {
			return (this.type.equalsIgnoreCase("group"));
		}

		/**
		 * Compares type, name and dataKeys ignoring case, plus subKeys whenever either side has
		 * one. Version and length are not compared, so a group list counts as unchanged even if a
		 * data entry's version grew.
		 */
		public boolean isListEquals(Object obj) {
			boolean ok = true;
			if (obj == null || obj.getClass() != this.getClass()) {
				ok = false;
			} else {
				DataInfo info = (DataInfo) obj;
				if (this.type.equalsIgnoreCase(info.type) == false
						|| this.name.equalsIgnoreCase(info.name) == false
						|| this.dataKeys.equalsIgnoreCase(info.dataKeys) == false) {
					ok = false;
				} else {
					if (this.subKeys != null || info.subKeys != null) {
						if (this.subKeys.equalsIgnoreCase(info.subKeys) == false) {
							ok = false;
						}
					}
				}
			}
			return ok;
		}
	}

	public interface OnRecvDataLitener {
		public void onRecvData(DataInfo info, Object data);

		public void onRecvList(DataInfo info, ArrayList<DataInfo> allinfo);

		public void asyncStringMessage(String msg);

		public void asyncProgress(float progress);

		public Object asyncRecvData(DataInfo info, MapData data);

		public void onRecvEnd(String key, int errorNum);
	}

	private static final int MSG_MAIN_READ_END = 1;
	private static final int MSG_MAIN_RECV_INFO = 2;
	private static final int MSG_MAIN_RECV_DATA = 3;

	/**
	 * Created during class initialization without an explicit Looper, so it posts to the Looper of
	 * the thread that first loads this class. The listener callbacks below run there.
	 */
	private static Handler mainThreadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			ArrayList<Object> msg = (ArrayList<Object>) message.obj;
			OnRecvDataLitener listener = (OnRecvDataLitener) msg.get(0);
			if (message.what == MSG_MAIN_READ_END) {
				listener.onRecvEnd((String) msg.get(1), (Integer) msg.get(2));
			} else if (message.what == MSG_MAIN_RECV_INFO) {
				listener.onRecvList((DataInfo) msg.get(1),
						(ArrayList<DataInfo>) msg.get(2));
			} else if (message.what == MSG_MAIN_RECV_DATA) {
				listener.onRecvData((DataInfo) msg.get(1), msg.get(2));
			}
			return true;
		}
	});

	private static void sendMessage(OnRecvDataLitener listener,
			DataInfo mapDataInfo, Object data) {
		ArrayList<Object> msg = new ArrayList<Object>();
		msg.add(listener);
		msg.add(mapDataInfo);
		msg.add(data);
		mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(
				MSG_MAIN_RECV_DATA, msg));
	}

	private static void sendMessage(OnRecvDataLitener listener,
			DataInfo mapDataInfo, ArrayList<DataInfo> infos) {
		ArrayList<Object> msg = new ArrayList<Object>();
		msg.add(listener);
		msg.add(mapDataInfo);
		msg.add(infos);
		mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(
				MSG_MAIN_RECV_INFO, msg));
	}

	private static void sendMessage(OnRecvDataLitener listener, String key,
			int errorNum) {
		ArrayList<Object> msg = new ArrayList<Object>();
		msg.add(listener);
		msg.add(key);
		msg.add(errorNum);
		mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(
				MSG_MAIN_READ_END, msg));
	}

	// 本地读取线程和网络线程的Handler
	static Handler netThreadHandler = null;
	static Handler localThreadHandler = null;
	
	//获得地图数据的方法
	static {
		// 步骤一：读取本地
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				localThreadHandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message message) {
						ArrayList<Object> msg = (ArrayList<Object>) message.obj;
						OnRecvDataLitener listener = (OnRecvDataLitener) msg
								.get(0);
						String infoFileName = msg.get(1).toString();
						String dataFileName = msg.get(2).toString();
						ArrayList<DataInfo> localInfos = getFileInfos(infoFileName);
						// The first entry describes the key itself. For a group, the remaining
						// entries are its members.
						if (localInfos != null && localInfos.size() != 0) {
							DataInfo info = localInfos.get(0);
							if (info.isGroup()) {
								ArrayList<DataInfo> subInfos = new ArrayList<DataInfo>();
								subInfos.addAll(localInfos);
								subInfos.remove(0);
								// The cached group list is shown immediately. The network check
								// that follows may send a fresher list.
								sendMessage(listener, info, subInfos);
								sendNetData(message.obj, localInfos);
							} else if (info.isData()) {
								listener.asyncStringMessage("读取地图数据文件...");
								MapData md = new MapData();
								if (md.formatData(dataFileName)) {
									// This runs on the worker thread. Its return value is what the
									// listener later receives in onRecvData.
									Object data = listener.asyncRecvData(info,
											md);
									sendMessage(listener, info, data);
								} else {
									listener.asyncStringMessage("读取地图数据文件失败，从服务器下载数据...");
								}
								// Every branch forwards the request to the network thread, so a
								// cached result is always followed by a server check.
								sendNetData(message.obj, localInfos);
							} else {
								sendNetData(message.obj, localInfos);
							}
						} else {
							sendNetData(message.obj, localInfos);
						}
						return true;
					}
				});
				Looper.loop();
			}
		}).start();

		// 步骤二：网络
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				netThreadHandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message message) {
						ArrayList<Object> allmsg = (ArrayList<Object>) message.obj;
						ArrayList<Object> msg = (ArrayList<Object>) allmsg
								.get(0);
						ArrayList<DataInfo> localInfos = (ArrayList<DataInfo>) allmsg
								.get(1);

						OnRecvDataLitener listener = (OnRecvDataLitener) msg
								.get(0);
						String infoFileName = msg.get(1).toString();
						String dataFileName = msg.get(2).toString();
						String infoURL = msg.get(3).toString();
						String dataURL = msg.get(4).toString();
						String key = msg.get(5).toString();
						// On failure getUrlString returns "". That passes this check, then parses
						// to an empty list below and ends in ERROR_NET_ERROR as well.
						String content = getUrlString(infoURL);
						if (content == null) {
							sendMessage(listener, key, ERROR_NET_ERROR);
							return true;
						}

						// 步骤三：判断最新
						ArrayList<DataInfo> netInfos = getInfoFromJSONString(content);
						if (netInfos == null || netInfos.size() == 0) {
							sendMessage(listener, key, ERROR_NET_ERROR);
							return true;
						}

						// A download is needed when there is no cache, or when the first entry
						// changed between data and group. A group is skipped only when both lists
						// have the same size and every entry passes isListEquals. A data entry is
						// downloaded when the cached file fails to parse or is older, for example
						// cached version 3 against server version 5.
						boolean needDownloadData = true;
						if (localInfos == null || localInfos.size() == 0) {
							needDownloadData = true;
						} else if (localInfos.get(0).isData() != netInfos.get(0)
								.isData()
								|| localInfos.get(0).isGroup() != netInfos
										.get(0).isGroup()) {
							needDownloadData = true;
						} else {
							if (localInfos.get(0).isGroup()) {
								needDownloadData = true;
								if (localInfos.size() == netInfos.size()) {
									boolean missmatch = false;
									for (int i = 0; i < localInfos.size(); i++) {
										if (localInfos.get(i).isListEquals(
												netInfos.get(i)) == false) {
											missmatch = true;
											break;
										}
									}
									if (missmatch == false) {
										needDownloadData = false;
									}
								}
							} else if (localInfos.get(0).isData()) {
								MapData md = new MapData();
								if (!md.formatData(dataFileName)
										|| md.version < netInfos.get(0).version) {
									needDownloadData = true;
								} else {
									needDownloadData = false;
								}
							} else {
								sendMessage(listener, key, ERROR_DATA_ERROR);
								return true;
							}
						}

						if (needDownloadData == false) {
							sendMessage(listener, key, ERROR_NOERROR);
							return true;
						}

						// 步骤四：更新数据
						listener.asyncStringMessage("从服务器下载数据..");
						DataInfo info = netInfos.get(0);
						if (info.isGroup()) {
							// key是分组，info是N个key
							// 先保存地图信息
							saveStringToFile(infoFileName, content);
							// 发送info数据并结束
							ArrayList<DataInfo> subInfos = new ArrayList<DataInfo>(
									netInfos);
							subInfos.remove(0);
							sendMessage(listener, info, subInfos);
						} else if (info.isData()) {
							// key是关键字，info是文件
							try {
								// 先保存地图信息
								saveStringToFile(infoFileName, content);
								File f = new File(dataFileName);
								FileOutputStream fos = new FileOutputStream(f);
								URL u = new URL(dataURL);
								InputStream is = u.openStream();

								int allLen = 0;
								byte[] data = new byte[1024];
								int len;
								while ((len = is.read(data)) > 0) {
									allLen += len;
									// Progress is bytes so far divided by the advertised length.
									// For example, 512 of 2048 bytes gives 0.25.
									listener.asyncProgress((float) allLen
											/ info.length);
									fos.write(data, 0, len);
								}
								fos.close();
								is.close();
								
								// 得到数据
								MapData mdf = new MapData();
								// The downloaded file is parsed again, so the listener gets the
								// same MapData path as a cache hit. A file that fails to parse
								// ends in ERROR_NET_ERROR.
								if (mdf.formatData(dataFileName)) {
									Object data1 = listener.asyncRecvData(info,
											mdf);
									sendMessage(listener, info, data1);
									sendMessage(listener, key, ERROR_NOERROR);
									return true;
								} else {
									sendMessage(listener, key, ERROR_NET_ERROR);
									return true;
								}
							} catch (Exception e) {
								e.printStackTrace();
								// By the time this runs, the info file has already been
								// overwritten with the server content.
								sendMessage(listener, key, ERROR_NET_ERROR);
							}
						} else {
							sendMessage(listener, key, ERROR_DATA_ERROR);
						}
						return true;
					}
				});
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Wraps the original request together with the cached info list, giving the two-element layout
	 * the network handler unpacks.
	 */
	static void sendNetData(Object value, ArrayList<DataInfo> localInfos) {
		while (netThreadHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ArrayList<Object> msg = new ArrayList<Object>();
		msg.add(value);
		msg.add(localInfos);
		netThreadHandler.sendMessage(netThreadHandler
				.obtainMessage(0, msg));
	}
	/**
	 * Unlike the rest of the class, this is an instance method. It returns the app's external
	 * directory for the folder, or else creates and returns a folder of the same name under
	 * internal storage.
	 */
	public String getMapDataPath(Context context , String foldername){
         
        File rootDir = context.getExternalFilesDir(foldername);
        String pathRootDir ="";
        if(rootDir == null){
            rootDir = new File(context.getFilesDir().toString()+"/"+foldername);
            if(!rootDir.exists()){
                rootDir.mkdirs();
            }
            pathRootDir = rootDir.toString();
        }else{
            pathRootDir = rootDir.toString();
        }
        
        return pathRootDir;
	}
}
