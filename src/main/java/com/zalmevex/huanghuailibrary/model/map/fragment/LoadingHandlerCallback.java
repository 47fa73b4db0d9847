/*
 * Handles the loading messages that MapLoadListener posts on the fragment's handler. Message 1
 * carries a progress percentage in arg1 for the wave view, and message 2 hides the loading view
 * and enables map rotation four seconds later.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingHandlerCallback implements Handler.Callback {
    final LibraryMapFragment fragment;

    LoadingHandlerCallback(LibraryMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                fragment.waveLoadingView.setPercent(message.arg1);
                break;
            case 2:
                //移除加载界面
                fragment.waveLoadingView.setVisibility(View.GONE);
                // The rotation flag is set through a delayed post, so it runs on the handler's
                // thread after the wait.
                fragment.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.floorMapView.getLMap().setRotateAble(true);
                    }
                },4000);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, unknown ones included, so the Handler's
        // own handleMessage is not called.
        return true;
    }
}
