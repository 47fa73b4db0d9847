// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): an offline region whose download fails.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private int downloadState = STATE_INACTIVE;

    OfflineRegion(OfflineRegionDefinition definition, byte[] metadata) {
        this.definition = definition;
        this.metadata = metadata;
    }

    public OfflineRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /** STATE_ACTIVE: no tile can be downloaded here, so the observer gets a connection error on the main thread. */
    public void setDownloadState(int state) {
        downloadState = state;
        if (state != STATE_ACTIVE) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (downloadState == STATE_ACTIVE && observer != null) {
                observer.onError(new OfflineRegionError(OfflineRegionError.REASON_CONNECTION,
                        "offline tiles cannot be downloaded"));
            }
        });
    }
}
