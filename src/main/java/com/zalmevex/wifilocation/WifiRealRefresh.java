/*
 * Runs a continuous Wi-Fi scan loop on a dedicated Looper thread and hands each new fingerprint to
 * registered listeners, posting their results back to the thread that first loaded the class.
 * Public static methods wait until the refresh thread's handler exists, then queue messages to it,
 * so listener add, remove and clear also run on that thread. Each MSG_REFRESH reads the latest
 * scan results, filters them by age, converts them to long entries via WifiCObject, starts a new
 * scan and re-posts itself. This continues until MSG_STOP arrives or the radio is disabled.
 * setWifiManager must be called before startWifiLocation, because the loop dereferences
 * wifiManager.
 */
package com.zalmevex.wifilocation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zalmevex.wifilocation.cobject.WifiCObject;
import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup.MatchResult;

import java.util.ArrayList;
import java.util.List;

public class WifiRealRefresh {

	/**
	 * MessageID为“0”时表明wifiManager未启用
	 */
	public static final int ERROR_WIFI_NOT_OPEN = 0;
	/**
	 * MessageID为“1”时表明wifi时间戳错误，可能会因此无法获取到wifi信号
	 */
	public static final int ERROR_WIFI_TIME_STAME_ERROR = 1;
	/**
	 * MessageID为“2”时表明系统版本过低，ScanResult不支持时间戳
	 */
	public static final int ERROR_SYSTEM_VERSION_TOO_LOW = 2;
	//消息：刷新wifi，则向刷新线程发出，同系统发出一个刷新请求，等待系统数据返回
	private static final int MSG_REFRESH = 0;
	//消息：暂停刷新
	private static final int MSG_STOP = 1;
	//消息：添加监听器
	private static final int MSG_ADD_LISTENER = 2;
	//消息：清空监听器
	private static final int MSG_CLEAR_LISTENER = 3;
	//消息：移除监听器
	private static final int MSG_REMOVE_LISTENER = 4;
	//消息：向主线程发送错误信息
	private static final int MSG_MAIN_THREAD_ERROR = 5;
	//时间修正模式：0为开机时间(ScanResult.timestamp的时基)，1为系统时间
	private static int timeMode = 0;
	//是否已经遇到时间戳错误？
	private static boolean wifiTimeStampError = false;
	/**
	 * Set in the static block when ScanResult has no timestamp field; in that case every scan
	 * result is accepted without an age check.
	 */
	private static boolean systemVersionTooLow = false;
	static WifiManager wifiManager;
	static ArrayList<WifiRefreshListener> wifiRefreshListeners = new ArrayList<WifiRealRefresh.WifiRefreshListener>();
	/**
	 * Holds the last fingerprint that was distributed, so that near-identical follow-up scans can
	 * be skipped.
	 */
	private static long[] lastWifiPrint;
	static {
		systemVersionTooLow = !isVersionOK();
		//在主线程中定义主线程的消息操作机制（实际上只有收发错误信息和收发位置信息）
		mainThreadHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				//消息包中在第一个位置始终是设置消息的设置器
				@SuppressWarnings("unchecked")
				ArrayList<Object> args = (ArrayList<Object>) msg.obj;
				// Every payload is a two-element list: the listener, then a value. what selects
				// the callback; here MSG_STOP carries a MatchResult rather than a stop request.
				WifiRefreshListener wifiRefreshListener = (WifiRefreshListener) args.get(0);
				//如果消息种类为刷新，则该消息包中第二个是原始的wifi信号
				if (msg.what == MSG_REFRESH) {
					wifiRefreshListener.onObjectReturned(args.get(1));
					//如果消息种类为位置推算，则该消息包中第二个为推算结果
				} else if (msg.what == MSG_STOP) {
					wifiRefreshListener.calculateLocation((MatchResult) args
							.get(1));
				//如果消息种类为错误信息，则该消息包中第二个为错误代码	
				} else if (msg.what == MSG_MAIN_THREAD_ERROR) {
					wifiRefreshListener.onErrorRecieved((Integer) args.get(1));
				}
				return true;
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// prepare must come before the handler is created so it binds to this thread.
				// refreshThreadHandler is only assigned once this runs, which is why callers poll
				// in waitRefreshThread.
				Looper.prepare();
				refreshThreadHandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == MSG_REFRESH) {//判断消息类型
							//如果wifi管理模块已经启动，则开始扫描wifi，并将信号分发
							if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
								// Current results are processed first, then a new scan is
								// requested, then the message is re-queued at once, so the loop
								// runs as fast as the queue drains.
								wifiRefreshFunction();
								wifiManager.startScan();
								refreshThreadHandler
										.sendEmptyMessage(MSG_REFRESH);
								//否则证明wifi未启用，则向所有监听器发出错误信息
							} else {
								// Dropping pending refreshes ends the loop; only a new
								// startWifiLocation restarts it.
								refreshThreadHandler
										.removeMessages(MSG_REFRESH);
								sendErrorToMainThread(wifiRefreshListeners,
										ERROR_WIFI_NOT_OPEN);
							}
						} else if (msg.what == MSG_STOP) {
							// Clears each listener's averaging window and last location, so a
							// restart begins fresh.
							for (int i = 0; i < wifiRefreshListeners.size(); i++) {
								wifiRefreshListeners.get(i).stop();
							}
							refreshThreadHandler.removeMessages(MSG_REFRESH);
						} else if (msg.what == MSG_ADD_LISTENER) {
							// Duplicates are ignored; contains compares with equals.
							if (!wifiRefreshListeners
									.contains(msg.obj)) {
								wifiRefreshListeners
										.add((WifiRefreshListener) msg.obj);
							}
						} else if (msg.what == MSG_CLEAR_LISTENER) {
							wifiRefreshListeners.clear();
						} else if (msg.what == MSG_REMOVE_LISTENER) {
							if (wifiRefreshListeners
									.contains(msg.obj)) {
								wifiRefreshListeners.remove(msg.obj);
							}
						}
						return true;
					}
				});
				Looper.loop();
			}
		}).start();

	}
	static Handler refreshThreadHandler;
	private static Handler mainThreadHandler;

	/**
	 * 向监听队列中添加一个监听器
	 */
	public static void addListener(WifiRefreshListener wifiRefreshListener) {
		if (wifiRefreshListener != null) {
			waitRefreshThread();
			// The version error is delivered synchronously on the caller's thread, before
			// registration is queued.
			if (systemVersionTooLow) {
				wifiRefreshListener
						.onErrorRecieved(ERROR_SYSTEM_VERSION_TOO_LOW);
			}
			refreshThreadHandler.sendMessage(refreshThreadHandler
					.obtainMessage(MSG_ADD_LISTENER, wifiRefreshListener));
		}
	}

	/**
	 * 清空监听器列表
	 */
	public static void clearListener() {
		waitRefreshThread();
		refreshThreadHandler.sendEmptyMessage(MSG_CLEAR_LISTENER);
	}

	public static WifiManager getCurrentWifiManager() {
		return wifiManager;
	}

	public static boolean isRefresh() {
		// True while a refresh is queued and no stop is pending.
		return refreshThreadHandler.hasMessages(MSG_REFRESH)
				&& !refreshThreadHandler.hasMessages(MSG_STOP);
	}

	private static boolean isVersionOK() {
		try {
			// Probes by reflection whether the platform's ScanResult exposes timestamp.
			ScanResult.class.getField("timestamp");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 从监听队列中移除一个wifi信号监听器
	 */
	public static void removeListener(WifiRefreshListener wifiRefreshListener) {
		if (wifiRefreshListener != null) {
			waitRefreshThread();
			refreshThreadHandler.sendMessage(refreshThreadHandler
					.obtainMessage(MSG_REMOVE_LISTENER, wifiRefreshListener));
		}
	}

	/**
	 * 向线程发送错误消息，仅用于内部调用
	 */
	static void sendErrorToMainThread(
			ArrayList<WifiRefreshListener> listeners, int msgLevel) {
		// Walks the static list and sends one main-thread message per listener.
		for (int i = 0; i < wifiRefreshListeners.size(); i++) {
			WifiRefreshListener wifiRefreshListener = wifiRefreshListeners
					.get(i);
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(wifiRefreshListener);
			args.add(msgLevel);
			mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(
					MSG_MAIN_THREAD_ERROR, args));
		}
	}

	/**
	 * 设置当前wifiManager，必须在启动wifi刷新前设置
	 * @param wifiManager
	 *            要设置的wifiManager
	 */
	public static void setWifiManager(WifiManager wifiManager) {
		WifiRealRefresh.wifiManager = wifiManager;
	}

	/**
	 * 开启wifi定位，所有被添加的监听器将自动开始探测位置或提供wifi列表
	 */
	public static void startWifiLocation() {
		waitRefreshThread();
		// Clearing pending messages resets state. Two MSG_REFRESH messages are queued, and each
		// re-posts itself, so two refresh chains alternate in the queue.
		refreshThreadHandler.removeMessages(MSG_REFRESH);
		refreshThreadHandler.removeMessages(MSG_STOP);
		refreshThreadHandler.sendEmptyMessage(MSG_REFRESH);
		refreshThreadHandler.sendEmptyMessage(MSG_REFRESH);
	}

	/**
	 * 停止wifi定位，所有监听器将停止接收wifi列表
	 */
	public static void stopWifiLocation() {
		waitRefreshThread();
		refreshThreadHandler.removeMessages(MSG_REFRESH);
		refreshThreadHandler.removeMessages(MSG_STOP);
		refreshThreadHandler.sendEmptyMessage(MSG_STOP);
	}

	private static void waitRefreshThread() {
		// Polls every 10 ms until the refresh thread has created its handler.
		while (refreshThreadHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(1)
	static void wifiRefreshFunction() {
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults == null) {//尚无扫描结果时系统返回null，按无wifi处理
			scanResults = new ArrayList<ScanResult>();
		}
		ArrayList<Long> tempArray = new ArrayList<Long>();
		if (systemVersionTooLow) {
			for (int j = 0; j < scanResults.size(); j++) {
				ScanResult scanResult = scanResults.get(j);
				tempArray.add(WifiCObject.getWifiWithLevel(scanResult.BSSID,
						scanResult.level));
			}
		} else {
			long currentTime = 0;
			// ScanResult.timestamp is in microseconds since boot, so both clocks are converted
			// from milliseconds to microseconds.
			if (timeMode == 0) {
				currentTime = SystemClock.elapsedRealtime() * 1000;
			} else if (timeMode == 1) {
				currentTime = System.currentTimeMillis() * 1000;
			}
			for (int j = 0; j < scanResults.size(); j++) {
				ScanResult scanResult = scanResults.get(j);
				// Keeps only results younger than 1,000,000 µs (one second), unless the timestamp
				// error flag is set, in which case all are kept. Example: currentTime
				// 5,000,000,000 and timestamp 4,999,500,000 give 500,000, so the result is kept.
				if ((currentTime - scanResults.get(j).timestamp) < (1000 * 1000)
						|| wifiTimeStampError) {
					tempArray.add(WifiCObject.getWifiWithLevel(scanResult.BSSID,
							scanResult.level));
				}
			}
			// When every result was filtered out, the first result's offset is checked. If it is
			// negative or beyond the bound, mode 0 switches to the wall clock. If the offset is
			// still out of range in mode 1, the flag is set and the error is reported once, after
			// which the filter is bypassed.
			if (!wifiTimeStampError && tempArray.size() == 0
					&& scanResults.size() > 0) {
				long timeDif = currentTime - scanResults.get(0).timestamp;
				if ((timeDif < 0 || timeDif > 500654080)) {
					if (timeMode == 1) {
						wifiTimeStampError = true;
						sendErrorToMainThread(wifiRefreshListeners,
								ERROR_WIFI_TIME_STAME_ERROR);
					} else {
						timeMode++;
					}
				}
			}
		}
		long[] WifiArray = new long[tempArray.size()];
		for (int j = 0; j < WifiArray.length; j++) {
			WifiArray[j] = tempArray.get(j);
		}
		// Distributes when there is no previous print or the distance is at least 10 per entry;
		// for 8 entries the threshold is 80. An empty print replaces lastWifiPrint but is sent to
		// no one.
		if (lastWifiPrint == null
				|| !(WifiArray.length > 0 && WifiCObject.calculateSODis(WifiArray,
						lastWifiPrint) < 10 * WifiArray.length)) {
			lastWifiPrint = WifiArray;
			if (lastWifiPrint.length > 0)
				for (int k = 0; k < wifiRefreshListeners.size(); k++) {
					WifiRefreshListener refreshListener = wifiRefreshListeners
							.get(k);
					// Both listener callbacks run on the refresh thread; only non-null results are
					// posted to the main thread.
					Object o = refreshListener.asyncGetWifiPrint(WifiArray);
					if (o != null) {
						ArrayList<Object> args = new ArrayList<Object>();
						args.add(refreshListener);
						args.add(o);
						mainThreadHandler.sendMessage(mainThreadHandler
								.obtainMessage(MSG_REFRESH, args));
					}
					MatchResult matchResult = refreshListener
							.asyncLocationWifiPrint(WifiArray);
					if (matchResult != null) {
						ArrayList<Object> args = new ArrayList<Object>();
						args.add(refreshListener);
						args.add(matchResult);
						mainThreadHandler.sendMessage(mainThreadHandler
								.obtainMessage(MSG_STOP, args));
					}
				}
		}
	}

	/**
	 * 判断某个wifi刷新器是否在监听列表中
	 */
	public boolean containsWifiRefreshListener(
			WifiRefreshListener wifiRefreshListener) {
		// Spins until no list-changing message is pending, so queued changes are reflected; the
		// match is by identity.
		while (refreshThreadHandler.hasMessages(MSG_ADD_LISTENER)
				|| refreshThreadHandler.hasMessages(MSG_CLEAR_LISTENER)
				|| refreshThreadHandler.hasMessages(MSG_REMOVE_LISTENER)) {
		}
		for (int i = 0; i < wifiRefreshListeners.size(); i++) {
			if (wifiRefreshListeners.get(i) == wifiRefreshListener) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 模块的核心控制器，使用时定义一系列回调函数
	 */
	public static abstract class WifiRefreshListener {

		/**
		 * 在接收到有效wifi列表后获取此对象，由函数值决定回收的对象,返回null代表无需回收对象
		 */
		public abstract Object asyncGetWifiPrint(long[] wifis);

		/**
		 * 返回所有错误时回调的函数，会在无法探测位置时回调
		 */
		public abstract void onErrorRecieved(int msgLevel);

		/**
		 * 在位置接收到计算出的位置后回调的函数
		 */
		public abstract void onLocationRecieved(LLocation lLocation);

		/**
		 * 收到asyncGetWifiPrint()函数的返回对象时回调该函数
		 */
		public abstract void onObjectReturned(Object o);

		/**
		 * 在接收到有效wifi列表后获取其位置对象，返回null代表无需回收对象
		 */
		public abstract MatchResult asyncLocationWifiPrint(long[] wifis);

		String dataKeys;
		LLocation lastKnowLocation;

		/**
		 * Runs on the main-thread handler and keeps a sliding window of the last five match
		 * results.
		 */
		void calculateLocation(MatchResult o) {
			points.add(o);
			while (points.size() > 5) {
				points.remove(0);
			}
			// A location is produced only when every key in the window matches, ignoring case; a
			// mismatch returns early and leaves dataKeys unchanged.
			String keys = points.get(0).key;
			for (int i = 1; i < points.size(); i++) {
				if (!keys.equalsIgnoreCase(points.get(i).key)) {
					return;
				}
			}
			dataKeys = keys;
			// Averages the coordinates of five results; longitudes 10, 10, 10, 10 and 11 give
			// 10.2.
			if (points.size() == 5) {
				double[] ds = new double[] { 0, 0 };
				for (int i = 0; i < 5; i++) {
					ds[0] += points.get(i).longitude;
					ds[1] += points.get(i).latitude;
				}
				ds[0] /= 5;
				ds[1] /= 5;
				LLocation lLocation = new LLocation();
				lLocation.longitude = ds[0];
				lLocation.latitude = ds[1];
				// Refers to the live points list, which later calls keep mutating.
				lLocation.matchResults = points;
				lLocation.timeStamp = System.currentTimeMillis();
				lLocation.dataKeys = keys;
				// Speed is computed only against a previous location with the same keys. The
				// coordinate differences are scaled by the constant, and the distance is divided
				// by the elapsed milliseconds and multiplied by 1000.
				if (lastKnowLocation != null
						&& lastKnowLocation.dataKeys.equalsIgnoreCase(keys)) {
					double dx = lLocation.longitude - lastKnowLocation.longitude;
					double dy = lLocation.latitude - lastKnowLocation.latitude;
					dx *= 111319.49079327358;
					dy *= 111319.49079327358;
					double d = Math.sqrt(dx * dx + dy * dy);
					d /= lLocation.timeStamp - lastKnowLocation.timeStamp;
					//m/ms->m/s
					d *= 1000;
					lLocation.velocity = (float) d;
				}
				onLocationRecieved(lLocation);
				lastKnowLocation = lLocation;
			}
		}

		ArrayList<MatchResult> points = new ArrayList<MatchResult>();;

		/**
		 * Called from the refresh thread when MSG_STOP is handled.
		 */
		void stop() {
			points.clear();
			lastKnowLocation = null;
		}
	}
}
