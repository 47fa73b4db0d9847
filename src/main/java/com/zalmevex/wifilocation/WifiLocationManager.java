/*
 * Keeps a WiFi fingerprint store under one root folder. The store holds an index file mapping each
 * group key to its sorted id list, a version file, and one data file per group. The constructor
 * sets the paths and loads the index. matchDataKeys picks a group key from scanned ids,
 * changeDataKeys loads that group as current, and matchWifiPrint matches against it. Updates
 * arrive either as a zip that replaces index and data files, or by setting the current group and
 * calling saveToFile; matchWifiPrint and saveToFile both need a current group set first.
 */
package com.zalmevex.wifilocation;

import android.content.Context;

import com.zalmevex.wifilocation.cobject.StreamUtil;
import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//负责wifi数据的管理
public class WifiLocationManager {
	/*管理文件列表
	 * @Class:WifiKeys 文件 wifigroupInfo 当前包含的数据文件信息：存储wifi的keys(根据keys分组所有wifi)
	 * @file:wifilocationdatas  文件夹：存储WifiPointManagerGroup  所有数据文件经行统一管理
	 * */

	private String groupsInfoFile = "/";//wifi组的基本信息
	private String wifiKeysVersionFile = "/";//wifi数据版本信息
	private String groupDatasFilePath = "/";//数据文件路径

	/**
	 * Null until changeDataKeys succeeds or putWifiPointsGroupToCurrent is called.
	 */
	private WifiPointManagerGroup currentWifiPointsGroup;//当前wifi点组

	/**
	 * In-memory copy of the index file. matchDataKeys reads only this copy, never the file.
	 */
	private WifiKeys wifiKeys = new WifiKeys();

	public WifiLocationManager(String rootpath) {

		// The paths must be set before the index read below, since the fields start as "/".
		initFiles(rootpath);

		try {
			// 读取索引文件 wifiKeys
			FileInputStream infosInput = new FileInputStream(new File(groupsInfoFile));
			wifiKeys.readFromStream(infosInput);

		} catch (Exception e) {
			// A missing or unreadable index is only printed. The index then stays empty and
			// matchDataKeys returns null.
			e.printStackTrace();
		}
	}

	//获取默认数据路径(优先外部存储，其次内部存储)
	public static String getWifiLoctionDefaultDataPath(Context context, String type){
		// Falls back from the app's external files folder to the internal files folder, and to "/"
		// only if both are null.
		File path = context.getExternalFilesDir(type);
		if(path==null) {
			path = context.getFilesDir();
			if(path==null)
			{
				return "/";
			}
		}
		return path.toString();
	}
	//判断wifi版本
	public boolean isDataFileExists(int version) {
		File versionFile = new File(wifiKeysVersionFile);
		if (versionFile.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile)));
				String sv = reader.readLine();
				reader.close();
				// Only the first line is read. If it holds "5", asking for 3 gives true and asking
				// for 6 gives false. A missing file, an empty file or a non-number gives false.
				int v = Integer.valueOf(sv);
				return v >= version;
			} catch (Exception e) {
				return false;
			}
		}else {
			return false;
		}
	}
	//初始化文件
	private void initFiles(String rootpath) {

		// These names must match those in createWifiPrintInfoWithDataKeys and the zip entry names
		// in reSaveWithZipInputStream.
		groupsInfoFile = rootpath + "/wifigroupInfo";
		groupDatasFilePath = rootpath + "/wifilocationdatas";
		wifiKeysVersionFile = rootpath + "/wifiKeysVersionFile";
		File dataDir = new File(groupDatasFilePath);
		if (!dataDir.exists()) {
			// Only the data folder is created here; the index and version files are left for their
			// writers to create.
			dataDir.mkdirs();
		}

	}

	//获取当前wifi分组
	public WifiPointManagerGroup getCurrentGroup() {
		return currentWifiPointsGroup;
	}
	//获取wifi数据文件
	public String getDataFile(String str) {
		return groupDatasFilePath + "/" + str;
	}
	//切换当前wifi组，读取失败返回null
	public WifiPointManagerGroup changeDataKeys(String file) {
		// Reads into a fresh group, so a failed read leaves the previous current group in place.
		WifiPointManagerGroup temp = new WifiPointManagerGroup();
		if (temp.readFromFile(getDataFile(file))) {
			currentWifiPointsGroup = temp;
			return currentWifiPointsGroup;
		}
		return null;
	}
	//匹配wifi数据
	public String matchDataKeys(long wifiids[]) {
		// Picks only the group key. Pass the key to changeDataKeys to load that group's data.
		return wifiKeys.matchDataKeys(wifiids);
	}

	//根据数据key生成wifi组索引文件
	public static boolean createWifiPrintInfoWithDataKeys(String rootpath, ArrayList<String> allKeys) {

		String groupsInfoFile = rootpath + "/wifigroupInfo";
		String groupDatasFilePath = rootpath + "/wifilocationdatas";

		
		// Builds a new index from scratch, and the keys keep the order of allKeys.
		WifiKeys wifiKeys = new WifiKeys();
		for (int i = 0; i < allKeys.size(); i++) {
			String key = allKeys.get(i);
			WifiPointManagerGroup group = new WifiPointManagerGroup(key);
			if (!group.readFromFile(groupDatasFilePath + "/" + key)) {
				// Any unreadable group aborts before the index file is opened, so the old index
				// file stays as it was.
				return false;
			}
			wifiKeys.putDataKeys(key, group.getALLWifis());
		}

		try {
			FileOutputStream infosOut = new FileOutputStream(groupsInfoFile);
			wifiKeys.writeToStream(infosOut);
			infosOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	//匹配wifi信息
	public WifiPointManagerGroup.MatchResult matchWifiPrint(long wifiids[]) {
		// Throws NullPointerException if no current group has been set.
		return currentWifiPointsGroup.match(wifiids);
	}
	//重新保存Wifi内包流
	public void reSaveWithZipInputStream(ZipInputStream zipis) {

		try {
			// Two kinds of entry are written: the top-level wifigroupInfo (name compared ignoring
			// case) and files under the wifilocationdatas/ prefix. All other entries are skipped.
			ZipEntry astract = zipis.getNextEntry();
			while (astract != null) {
				String name = astract.getName();
				if (name.equalsIgnoreCase("wifigroupInfo")) {
					//重新写入wifi组基本信息
					FileOutputStream baseinfoOut = new FileOutputStream(new File(groupsInfoFile));
					byte data[] = new byte[1024];
					int c;
					// read returns -1 at the end of the current entry, so each copy stops at its
					// entry boundary.
					while ((c = zipis.read(data)) > 0) {
						baseinfoOut.write(data, 0, c);
					}
					baseinfoOut.close();
				} else if (name.indexOf("wifilocationdatas/") == 0 && !name.equalsIgnoreCase("wifilocationdatas/")) {
					//重新写入每个wifi组的数据
					String filename = name.split("/")[1];
					if (isDataFileName(filename)) {
						FileOutputStream os = new FileOutputStream(new File(getDataFile(filename)));
						byte data[] = new byte[1024];
						int c;
						while ((c = zipis.read(data)) > 0) {
							os.write(data, 0, c);
						}
						os.close();
					}
				}
				astract = zipis.getNextEntry();
			}
			//从数据影响中重新读取最新的Wifi组的基本数据
			FileInputStream infosInput = new FileInputStream(new File(groupsInfoFile));
			// Reloading after all entries keeps the in-memory index in step with the new file. An
			// exception anywhere skips this reload and leaves the files written so far in place.
			wifiKeys.readFromStream(infosInput);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//判断是否为数据文件夹内的文件名
	private static boolean isDataFileName(String filename) {
		// An empty name would make getDataFile point at the data folder itself, and . or .. would
		// point at the folder or its parent.
		return filename.length() > 0 && !filename.equals(".") && !filename.equals("..");
	}
	//重新读取Wifi组的基本信息
	public void readIndex() {

		try {
			FileInputStream is = new FileInputStream(new File(groupsInfoFile));
			// Replaces the in-memory index as a whole, since readFromStream clears it first.
			wifiKeys.readFromStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//重新写入Wifi组的基本信息
	public void writeIndex() {
		try {
			FileOutputStream os = new FileOutputStream(new File(groupsInfoFile));
			// Writes the in-memory index as it stands. Unlike saveToFile, it does not merge in the
			// current group.
			wifiKeys.writeToStream(os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//保存索引及当前wifi组数据(先写入临时文件再复制)
	public void saveToFile() throws IOException {
		FileOutputStream os = new FileOutputStream(new File(groupsInfoFile));

		// Merges the current group's ids into the index before writing, so its key is added if new
		// or its array replaced if present.
		wifiKeys.putDataKeys(currentWifiPointsGroup.getKey(), currentWifiPointsGroup.getALLWifis());
		wifiKeys.writeToStream(os);
		os.close();

		// The group is first written to a file with a .temp prefix in the data folder, then copied
		// over the target. If writeToFile reports failure, the target file is left untouched.
		File tmp = new File(getDataFile(".temp" + currentWifiPointsGroup.getKey()));
		File target = new File(getDataFile(currentWifiPointsGroup.getKey()));
		if (currentWifiPointsGroup.writeToFile(tmp.toString())) {
			FileInputStream iss = new FileInputStream(tmp);
			FileOutputStream oss = new FileOutputStream(target);
			byte data[] = new byte[1024];
			int c;
			while ((c = iss.read(data)) > 0) {
				oss.write(data, 0, c);
			}
			iss.close();
			oss.close();
		}
	}
	//设置当前的Wifi组
	public void putWifiPointsGroupToCurrent(WifiPointManagerGroup currentWifiPointsGroup) {

		// Registers the group's ids in the index at once, but nothing reaches disk until
		// saveToFile or writeIndex is called.
		wifiKeys.putDataKeys(currentWifiPointsGroup.getKey(), currentWifiPointsGroup.getALLWifis());

		this.currentWifiPointsGroup = currentWifiPointsGroup;
	}

	/*Wifi组的MAC管理
	* 管理两个变量:当前Wifi组Mac列表，路径列表
	* */
	static class WifiKeys {
		/**
		 * Maps each key to its sorted id array. allDataKeys keeps insertion order, which sets the
		 * order of writing and matching.
		 */
		private HashMap<String, long[]> allWifiKey = new HashMap<String, long[]>();
		private ArrayList<String> allDataKeys = new ArrayList<String>();

		//根据MAC来分组数据
		private void putDataKeys(String key, long[] wifiids) {
			// A repeated key keeps its first position and only has its array replaced.
			if (!allWifiKey.containsKey(key))
				allDataKeys.add(key);

			// Sorts the caller's array in place. isContain's binary search depends on this
			// ascending order.
			sort(wifiids);
			allWifiKey.put(key, wifiids);
		}

		private void clear() {
			allDataKeys.clear();
			allWifiKey.clear();
		}
		//写入数据
		private void writeToStream(OutputStream os) throws IOException {
			// Writes a count, then each key followed by its id array in allDataKeys order;
			// readFromStream reads the same sequence back.
			StreamUtil.write(os, allDataKeys.size());
			for (int i = 0; i < allDataKeys.size(); i++) {
				String key = allDataKeys.get(i);
				long[] mac = allWifiKey.get(key);
				StreamUtil.write(os, key);
				StreamUtil.write(os, mac);
			}
		}
		//读取数据
		private void readFromStream(InputStream is) throws IOException {
			// Clears first, so a read that fails partway leaves only the groups read so far.
			clear();
			int c = StreamUtil.readInt(is);

			for (int i = 0; i < c; i++) {
				String key = StreamUtil.readString(is);
				long[] mac = StreamUtil.readLongArray(is);
				putDataKeys(key, mac);
			}
		}
		//匹配数据
		private String matchDataKeys(long wifiids[]) {
			for (int i = 0; i < wifiids.length; i++) {
				// Keeps only the low 48 bits of each scanned id before comparing.
				long wifiid = wifiids[i] & 0xffffffffffffL;
				// The outer loop runs over scanned ids and the inner loop over groups, so the
				// first scanned id found in any group decides the result. For example, ids {a, b}
				// with b in group 1 and a in group 2 give group 2.
				for (int j = 0; j < allDataKeys.size(); j++) {
					String key = allDataKeys.get(j);
					long macs[] = allWifiKey.get(key);
					// Empty arrays are skipped, because isContain would read position 0.
					if (macs.length > 0 && isContain(wifiid, macs, 0, macs.length - 1))
						return key;
				}
			}
			return null;
		}
		//判断值是否存在(二分查找)
		private boolean isContain(long value, long[] values, int s, int e) {

			// Example with values {10,20,30} and value 30: index 1 holds 20, so the search
			// continues over 2..2, where index 2 holds 30 and gives true. When the search falls
			// below the start, e.g. s 0 and e -1, integer division gives index 0 and the first
			// test returns false.
			int index = (s + e) / 2;
			if (s >= e && values[index] != value)
				return false;
			else {
				if (values[index] > value)
					return isContain(value, values, s, index - 1);
				else if (values[index] < value)
					return isContain(value, values, index + 1, e);
				else
					return true;
			}
		}
		//排序
		private void sort(long[] wifiids) {
			// Exchange sort into ascending order with O(n²) comparisons. Arrays of length 0 or 1
			// are left as they are.
			for (int i = 0; i < wifiids.length - 1; i++) {
				for (int j = i + 1; j < wifiids.length; j++) {
					if (wifiids[i] > wifiids[j]) {
						long t = wifiids[i];
						wifiids[i] = wifiids[j];
						wifiids[j] = t;
					}
				}
			}
		}
	}

}
