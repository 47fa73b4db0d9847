/*
 * Sets up the threading for a location request to an HTTP endpoint and reads the device's Wi-Fi
 * MAC for the request query. The constructor starts a background HandlerThread, creates a handler
 * on that thread's looper and one on the main looper, and builds a self-rescheduling runnable.
 * startRJLocation and stopRJLocation only toggle the isLocating flag.
 */
package com.zalmevex.rjlocation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RJLocation {
    private static final int MSG_HTTP_OUT = -1;

    private String mac = null;
    private volatile boolean isOpenLocation = false;

    private volatile boolean isLocating = false;
    private volatile boolean isTurnToOff = false;
    private Handler mThreadHandler;
    Handler mMainHandler;
    Runnable mRun;
    long mSpanTime = 4000;


    public RJLocation() {
        final HandlerThread handlerThread = new HandlerThread("RuijieLocationThread");
        if (handlerThread != null) {
            handlerThread.start();
        }
        // getLooper blocks until the started thread has prepared its looper, so the thread handler
        // can bind to it immediately.
        if (handlerThread.getLooper() != null) {
            mThreadHandler = new RJLocationThreadHandler(this,handlerThread.getLooper());
        }
        mMainHandler = new RJLocationMainHandler(this,Looper.getMainLooper());
        mRun = new RJLocationRequestRunnable(this);

    }

    private void asyncRequestLocation(String RJLocationUrl, String requestParm) throws IOException {
        URL http_url = new URL(RJLocationUrl + requestParm);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) http_url
                .openConnection();

        // This ten-second limit applies only to establishing the connection.
        httpUrlConnection.setConnectTimeout(10 * 1000);
        httpUrlConnection.connect();
        InputStream inputStream = httpUrlConnection.getInputStream();
        int response = httpUrlConnection.getResponseCode();
        // Statuses 200 to 299 pass. Any other status that reaches this point closes the stream and
        // posts MSG_HTTP_OUT to the main handler.
        if (response < HttpURLConnection.HTTP_OK || response >= HttpURLConnection.HTTP_MULT_CHOICE) {
            inputStream.close();
            mMainHandler.sendEmptyMessage(MSG_HTTP_OUT);
        }
    }


    /**
     * Runs cat on the wlan0 address file and joins every trimmed output line. On an IOException it
     * prints the trace and returns whatever was read so far.
     */
    private static String getMac() {
        String mac = "";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String ss = "";
            while ((ss = input.readLine()) != null) {
                mac = mac + ss.trim();
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * The Usermac value comes from the mac field, so initMacAddress should run first. If the field
     * is null, Java concatenation writes the text null.
     */
    private String getRequestParms() {

        getMac();
        return "?Action=RuijieLocation" +
                "&Usermac=" + mac +
                "&Timestamp=" + 6000;
    }

    private void initMacAddress() {
        // Reads the address again only when nothing is cached or the cached value has fewer than
        // six characters.
        if (mac == null || mac.length() < 6) {
            mac = getMac();

        }
    }

    public void startRJLocation() {
        if (isLocating) {
            stopRJLocation();
        }
        this.isLocating = true;
    }

    public void stopRJLocation() {
        this.isLocating = false;
    }


    public void unregisterBroadcastReceiver() {
    }
}
