/*
 * Runnable that starts MixLocation's Baidu location client when run, and does nothing while that
 * client is null.
 */
package com.zalmevex.mixlocation;

class MixLocationBaiduStarter implements Runnable {

    final MixLocation mixLocation;

    MixLocationBaiduStarter(MixLocation mixLocation) {
        this.mixLocation = mixLocation;
    }

    @Override
    public void run() {
        if (mixLocation.mBaiduLocation != null)
            mixLocation.mBaiduLocation.start();
    }

}
