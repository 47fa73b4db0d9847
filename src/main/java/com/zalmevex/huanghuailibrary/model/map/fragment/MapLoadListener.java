/*
 * Receives map-loading events and passes them to the fragment. Progress is sent as message 1 until
 * the first load finishes, and that first finish sets a flag and sends message 2. The full end
 * sets isLoadMapFinish and, two seconds later, registers the fragment as a MixLocation listener.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import com.zalmevex.huanghuailibrary.utils.LoadMapDataUtil;
import com.zalmevex.mixlocation.MixLocation;

class MapLoadListener implements LoadMapDataUtil.LoadMapDataListener {
    final LibraryMapFragment fragment;

    MapLoadListener(LibraryMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMapEnd() {
        fragment.isLoadMapFinish = true;
        fragment.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MixLocation.getInstance().addListener(fragment);
            }
        },2000);
    }

    @Override
    public void onLoadMapStart() {
    }

    @Override
    public void onProgress(int progress) {
        // After the first load ends, progress no longer reaches the loading view, which message 2
        // has already hidden.
        if (!fragment.isLoadMapFristFinish){
            // obtainMessage(1, progress, 0) puts the progress into arg1, which the handler
            // callback reads.
            fragment.handler.sendMessage(fragment.handler.obtainMessage(1,progress,0));
        }
    }

    @Override
    public void onLoadMapFristEnd(LoadMapDataUtil.InitInfos initInfos) {
        fragment.isLoadMapFristFinish = true;
        fragment.handler.sendEmptyMessage(2);
    }

    @Override
    public void onDataKeysChangeStart() {
    }

    @Override
    public void onDataKeysChangeEnd(String dataKeys) {

    }
}
