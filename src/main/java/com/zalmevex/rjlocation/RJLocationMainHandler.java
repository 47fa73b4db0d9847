/*
 * Handler bound to the looper given at construction, holding its RJLocation; it overrides no
 * message handling.
 */
package com.zalmevex.rjlocation;

import android.os.Handler;
import android.os.Looper;

class RJLocationMainHandler extends Handler {
    final RJLocation rjLocation;

    RJLocationMainHandler(RJLocation _rjlocation,Looper looper) {
        super(looper);
        rjLocation = _rjlocation;
    }
}
