/*
 * Downloads the map's current style as an offline tile pyramid. Attaching to a map requests the
 * map configuration; when it arrives, onConfigureGet builds the region definition from the
 * configured corner coordinates, the map's style URL, its min and max zoom and the screen density.
 * downLoadMap then creates an offline region with that definition, keeps it so stopDownLoadMap can
 * pause it, and reports progress, completion and errors to the optional MapDownLoadCallBack.
 */
package com.zalmevex.mapbox.offline;

import android.content.Context;

import com.zalmevex.mapbox.AbstractManager;
import com.zalmevex.mapbox.bean.MapConfigBean;
import com.zalmevex.mapbox.listener.MapDownLoadCallBack;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionDefinition;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

public class MapDownLoadManager extends AbstractManager {
    /*离线文件*/
    private OfflineRegionDefinition definition;

    private MapDownLoadCallBack downLoadCallBack;

    protected OfflineManager offlineManager;

    public static final String ROUTE_DATA_DOWNLOAD_SUCCESS = "ROUTE_DATA_DOWNLOAD_SUCCESS";
    public static final String ROUTE_DATA_DOWNLOAD_ERROR    = "ROUTE_DATA_DOWNLOAD_ERROR";
    public static final String FLOOR_DATA_DOWNLOAD_SUCCESS  = "FLOOR_DATA_DOWNLOAD_SUCCESS";
    public static final String FLOOR_DATA_DOWNLOAD_ERROR    = "FLOOR_DATA_DOWNLOAD_ERROR";
    private OfflineRegion offlineRegion;


    public MapDownLoadManager(Context mContext) {
        this.context = mContext;
        // The SDK's shared OfflineManager is fetched here and used for every region this manager
        // creates.
        offlineManager = OfflineManager.getInstance(mContext);
    }

    @Override
    public void attach(MapboxMap mapboxMap) {
        super.attach(mapboxMap);
        // The config request started here is what fills definition; until onConfigureGet runs,
        // downLoadMap() reports NOT_READY.
        requestMapConfig();
    }

    @Override
    public void onConfigureGet(MapConfigBean configBean) {
        String styleUrl = mapboxMap.getStyleUrl();
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(configBean.getLeft_bottom_lat(), configBean.getLeft_bottom_lon()))
                .include(new LatLng(configBean.getRight_top_lat(), configBean.getRight_top_lon()))
                .build();
        // Screen density is passed as the pixel ratio, so tiles match the display, e.g. 3.0 on a
        // 3x screen.
        float ratio = getContext().getResources().getDisplayMetrics().density;
        definition = new OfflineTilePyramidRegionDefinition(
                styleUrl, bounds, mapboxMap.getMinZoomLevel(), mapboxMap.getMaxZoomLevel(), ratio);

    }

    @Override
    public void onConfigureGetError(Exception e) {

    }

    public void downLoadMap() {
        // Uses the map id as the region's metadata bytes; calling this before the configuration
        // has arrived leads to the NOT_READY error.
        downLoadMap(definition, getMapId());
    }

    public void stopDownLoadMap() {
        // Only the last region created by downLoadMap can be paused; before its onCreate callback
        // has run this does nothing.
        if (offlineRegion != null) {
            offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
        }
    }

    /**
     * regionName must be non-null because its bytes are stored as the region metadata. Each call
     * creates a new offline region and replaces the one stopDownLoadMap acts on.
     */
    public void downLoadMap(OfflineRegionDefinition definition, String regionName) {
        if (definition == null) {
            if (downLoadCallBack != null) {
                downLoadCallBack.onMapLoadError("NOT_READY", "NOT_READY");
            }
        } else {
            offlineManager.createOfflineRegion(definition, regionName.getBytes(),
                    new OfflineManager.CreateOfflineRegionCallback() {
                        @Override
                        public void onCreate(OfflineRegion offlineRegion) {
                            // Kept so stopDownLoadMap can later set this region inactive.
                            MapDownLoadManager.this.offlineRegion = offlineRegion;
                            // The observer is registered before the download is switched on at the
                            // end of onCreate, so it receives status from the start.
                            offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
                                @Override
                                public void onStatusChanged(OfflineRegionStatus status) {
                                    // Compute a percentage
                                    double percentage = status.getRequiredResourceCount() >= 0
                                            ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                            0.0;
                                    // Completion is checked first; otherwise progress is reported
                                    // only once the required count is precise, e.g. 250 of 1000
                                    // resources completed gives 25.0.
                                    if (status.isComplete()) {
                                        // Download complete
                                        if (downLoadCallBack != null) {
                                            downLoadCallBack.onMapLoadSuccess();
                                        }

                                    } else if (status.isRequiredResourceCountPrecise()) {
                                        if (downLoadCallBack != null) {
                                            downLoadCallBack.onMapDownLoadProgress(percentage);
                                        }
                                    }
                                }

                                @Override
                                public void onError(OfflineRegionError error) {
                                    if (downLoadCallBack != null) {
                                        // Region errors pass message and reason separately;
                                        // creation errors below send the same text for both.
                                        downLoadCallBack.onMapLoadError(error.getMessage(), error.getReason());
                                    }
                                }

                                @Override
                                public void mapboxTileCountLimitExceeded(long limit) {

                                }

                            });
                            offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
                        }

                        @Override
                        public void onError(String error) {
                            if (downLoadCallBack != null) {
                                downLoadCallBack.onMapLoadError(error, error);
                            }
                        }
                    });
        }


    }

    /**
     * 设置下载监听
     *
     * @param callBack 下载监听
     */
    public void setDownLoadCallBack(MapDownLoadCallBack callBack) {
        this.downLoadCallBack = callBack;
    }


    public MapDownLoadCallBack getDownLoadCallBack() {
        return downLoadCallBack;
    }


}
