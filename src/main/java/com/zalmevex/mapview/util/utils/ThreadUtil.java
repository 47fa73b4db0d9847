/*
 * Runs a task's doInBackground on one shared worker thread and then delivers the result to its
 * doInMainThread. The static initializer starts the worker, which prepares a Looper and only then
 * publishes threadHandler. startAsync waits for that handler and posts a two-element list [task,
 * argument]. The worker replaces element 1 with the result and forwards the same list to
 * mainThreadHandler. The tasks share a single looper, so they run one at a time in the order they
 * were posted.
 */
package com.zalmevex.mapview.util.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class ThreadUtil {

	public interface ThreadObject {
		/**
		 * 在子线程执行的任务,只能有一个参数
		 * @param object
		 * @return 交给主线程任务的结果
		 */
		Object doInBackground(Object object);

		/**
		 * 在主线程执行的任务，只能有一个参数
		 * @param object
		 */
		void doInMainThread(Object object);
	}

	/**
	 * Stays null until the worker thread has prepared its Looper.
	 */
	static Handler threadHandler;

	/**
	 * Handler(Callback) binds to the Looper of the thread that initialises this class, so the
	 * class must first be used on the main thread for doInMainThread to run there.
	 */
	static Handler mainThreadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ArrayList msgList = (ArrayList) msg.obj;
			ThreadObject threadObject = (ThreadObject) msgList.get(0);
			threadObject.doInMainThread(msgList.get(1));
			return true;
		}
	});

	static {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				threadHandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ArrayList msgList = (ArrayList) msg.obj;
						ThreadObject threadObject = (ThreadObject) msgList.get(0);
						// Element 1 holds the argument going in and the background result coming
						// out.
						msgList.set(1, threadObject.doInBackground(msgList.get(1)));
						mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, msgList));
						return true;
					}
				});
				Looper.loop();
			}
		}).start();
	}

	public static void startAsync(ThreadObject threadObject, Object object) {
		waitThreadHandler();
		ArrayList msgList = new ArrayList();
		msgList.add(threadObject);
		msgList.add(object);
		threadHandler.sendMessage(threadHandler.obtainMessage(0, msgList));
	}

	private static void waitThreadHandler() {
		// This polls every 10 ms; an interrupt is only logged, and the polling goes on.
		while (threadHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
