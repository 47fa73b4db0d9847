/*
 * Holds an identifier, a list of result listeners and a Handler bound to the main looper, and
 * defines the callback that reports either a latitude/longitude pair or an integer error code.
 */
package com.zalmevex;

import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

public class RJWifiLocation {

    private final static int msg_request = 1;
    private final static int msg_success = 2;
    private final static int msg_fail = 3;

    private String mID;
    /**
     * Vector synchronizes each of its own methods on the list.
     */
    private Vector<RJLocatinCallback> mListeners;
    private Handler mMainHander;

    public RJWifiLocation(String id) {
        mID = id;
        mListeners = new Vector<RJLocatinCallback>();
        // Built on the main looper, so anything posted to it runs on the main thread, whichever
        // thread constructs this object.
        mMainHander = new Handler(Looper.getMainLooper()) {
        };
    }

    public void startRJLocation() {
    }


    public void stopRJLocation() {
    }


    public interface RJLocatinCallback{

        void onGetRJLocationResult(double latitude, double longitude);

        void onGetRJLocationError(int errorCode);
    }

    public void addListener(RJLocatinCallback listener){
    }
}
