// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): creates offline regions (nothing is downloaded).
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OfflineManager {

    private static final OfflineManager instance = new OfflineManager();

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        return instance;
    }

    /** The region is made at once and handed to callback.onCreate on the main thread. */
    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata,
                                    final CreateOfflineRegionCallback callback) {
        final OfflineRegion region = new OfflineRegion(definition, metadata);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCreate(region));
    }
}
