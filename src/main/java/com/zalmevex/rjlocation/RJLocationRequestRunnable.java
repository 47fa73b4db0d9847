/*
 * Each run posts the owner's mRun, which is this same runnable, to the main handler after
 * mSpanTime milliseconds, so it keeps repeating.
 */
package com.zalmevex.rjlocation;

class RJLocationRequestRunnable implements Runnable {

    final RJLocation rjLocation;

    RJLocationRequestRunnable(RJLocation _rjlocation) {
        rjLocation = _rjlocation;
    }

    @Override
    public void run() {
        rjLocation.mMainHandler.postDelayed(rjLocation.mRun,rjLocation.mSpanTime);
    }
}
