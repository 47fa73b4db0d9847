/*
 * Handler on RJLocation's background looper that keeps its owner. handleMessage only defers to the
 * base Handler, which does nothing with the message.
 */
package com.zalmevex.rjlocation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RJLocationThreadHandler extends Handler {

    final RJLocation rjLocation;

    RJLocationThreadHandler(RJLocation _rjlocation,Looper looper) {
        super(looper);
        rjLocation = _rjlocation;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
