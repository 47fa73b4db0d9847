/*
 * Draws a set of polygons fetched from the server as a clickable overlay and highlights the one
 * that was tapped. attach requests both the map configuration, which onConfigureGet applies as
 * camera limits and a starting view, and the polygon list, which decodeJSON turns into GeoJSON
 * features on one source drawn by two fill layers: a transparent one for hit testing and a
 * semi-transparent one whose filter selects the highlighted polygon. onMapClickDown and
 * onMapClickUp, driven by the caller's touch handling, change that filter and notify the
 * OverLayerTouchListener, and getPolygonInfo looks the tapped polygon up in the list kept by
 * decodeJSON.
 */
package com.zalmevex.mapbox.overlayer;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalmevex.mapbox.AbstractManager;
import com.zalmevex.mapbox.bean.MapConfigBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.OverLayerLoadListener;
import com.zalmevex.mapbox.listener.OverLayerTouchListener;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;
import com.mapbox.services.commons.geojson.MultiPolygon;
import com.mapbox.services.commons.geojson.Point;
import com.mapbox.services.commons.geojson.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制遮罩层，并高亮点击位置所在的区域
 */

public class OverLayerManager extends AbstractManager {
    private String TAG = OverLayerManager.class.getSimpleName();
    private final String POLYGONID = "polygonid";
    public static final String SOURCE_NAME = "overLayerSource";
    public static final String LAYER_NAME = "overLayer";
    public static final String LAYER_BG_NAME = "overBgLayer";
    private OverLayerLoadListener overLayerLoadListener;
    private OverLayerTouchListener overLayerTouchListener;
    /**
     * Polygons from the last successful decode, searched by getPolygonInfo; null until then.
     */
    private List<MapPolygon> mapPolygons;
    @Override
    public void setAPI_URL(String API_URL) {
        super.setAPI_URL(API_URL);
    }

    @Override
    public void onConfigureGet(MapConfigBean configBean) {
        // Keeps the camera target inside the configured corner box and the zoom inside the
        // configured range, then animates to the configured center and default zoom.
        mapboxMap.setLatLngBoundsForCameraTarget(
                new LatLngBounds.Builder()
                        .include(new LatLng(configBean.getLeft_bottom_lat(), configBean.getLeft_bottom_lon()))
                        .include(new LatLng(configBean.getRight_top_lat(), configBean.getRight_top_lon()))
                        .build()
        );
        mapboxMap.setMinZoomPreference(configBean.getMin_zoom());
        mapboxMap.setMaxZoomPreference(configBean.getMax_zoom());
        mapboxMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(configBean.getCenter_lat(), configBean.getCenter_lon()),
                        configBean.getDefault_zoom()));
    }

    @Override
    public void onConfigureGetError(Exception e) {

    }

    @Override
    public void attach(MapboxMap mapboxMap) {
        // The field must be set before requestMapConfig, since onConfigureGet works on it.
        this.mapboxMap = mapboxMap;
        requestMapConfig();
        MapRequest.getInstance().getTransparentPolygons(getAPI_URL(),
                mapId, new MapRequest.Callback() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        Log.w(TAG, "遮罩层下载失败:" + e.toString());
                        if (overLayerLoadListener != null) {
                            overLayerLoadListener.loadOverLayerError(e);
                        }
                    }

                    @Override
                    public void onSuccess(String responseBody, boolean isNew) {
                        try {
                            // Existing overlay layers and source are removed first so a repeated
                            // attach can add them again under the same ids; the layers go before
                            // the source that feeds them.
                            mapboxMap.removeLayer(LAYER_BG_NAME);
                            mapboxMap.removeLayer(LAYER_NAME);
                            mapboxMap.removeSource(SOURCE_NAME);
                            List<Feature> geoData = decodeJSON(responseBody);
                            GeoJsonSource source = new GeoJsonSource(SOURCE_NAME,
                                    FeatureCollection.fromFeatures(geoData));
                            // 透明的底层，用于查询点击到的区域
                            FillLayer fillLayerBottom = new FillLayer(LAYER_BG_NAME, SOURCE_NAME);
                            // Opacity 0 leaves this layer invisible while it still renders
                            // features, which lets onMapClickDown find polygons with
                            // queryRenderedFeatures.
                            fillLayerBottom.withProperties(PropertyFactory.fillColor(Color.WHITE))
                                    .withProperties(PropertyFactory.fillOpacity(0f));
                            FillLayer highlightLayer = new FillLayer(LAYER_NAME, SOURCE_NAME);
                            highlightLayer.withProperties(PropertyFactory.fillColor("#627BC1"))
                                    .withProperties(PropertyFactory.fillOpacity(0.5f));
                            // Starts with the same filter onMapClickUp sets to clear the
                            // highlight; onMapClickDown swaps in the tapped polygon id.
                            highlightLayer.setFilter(Filter.eq(POLYGONID, ""));
                            mapboxMap.addSource(source);
                            mapboxMap.addLayer(fillLayerBottom);
                            mapboxMap.addLayer(highlightLayer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached whether or not the try block completed, since exceptions there
                        // are only printed.
                        if (overLayerLoadListener != null) {
                            overLayerLoadListener.loadOverLayerSuccess();
                        }

                    }
                });
    }

    private List<Feature> decodeJSON(String json) {
        List<Feature> features = new ArrayList<>(20);
        OverLayerListBean overLayerListBean = gson.fromJson(
                json, OverLayerListBean.class);
        //请求结果
        if (!overLayerListBean.getStatus().equals("true")) {
            // A status other than "true" yields an empty feature list and leaves mapPolygons as it
            // was, so the overlay is drawn with no polygons.
            return features;
        }
        mapPolygons = overLayerListBean.getTransparentPolygons();
        for (int i = 0; i < overLayerListBean.getTransparentPolygons().size(); i++) {
            MapPolygon mapPolygon = overLayerListBean.getTransparentPolygons().get(i);
            //Type 为MultiPolygon和Polygon 两种情况
            if (mapPolygon.getGeom().get("type").getAsString().equals("MultiPolygon")) {
                // Any geom type other than MultiPolygon is parsed as a Polygon. Each feature's
                // properties are the whole MapPolygon serialized by gson, so its fields are what
                // the POLYGONID filter and the click lookup read.
                features.add(Feature.fromGeometry(gson.fromJson(mapPolygon.getGeom(),
                        MultiPolygon.class), gson.toJsonTree(mapPolygon).getAsJsonObject()));
            } else {
                features.add(Feature.fromGeometry(gson.fromJson(mapPolygon.getGeom(),
                        Polygon.class), gson.toJsonTree(mapPolygon).getAsJsonObject()));
            }

            // The centro JSON is also parsed into a Point and stored on the polygon.
            mapPolygon.setCenterPoint(gson.fromJson(mapPolygon.getCentro(), Point.class));

        }
        return features;

    }




    public void onMapClickDown(@NonNull LatLng point) {
        if (mapboxMap == null) {
            return;
        }
        // The tap position is converted to screen pixels and only the transparent base layer is
        // queried, so a polygon is hit anywhere inside its fill.
        List<Feature> features = mapboxMap.queryRenderedFeatures(
                mapboxMap.getProjection().toScreenLocation(point),
                LAYER_BG_NAME);
        // A tap outside every polygon clears the highlight without notifying the touch listener.
        if (features.size() == 0) {
            FillLayer highlightLayer = mapboxMap.getLayerAs(LAYER_NAME);
            if (highlightLayer != null) {
                highlightLayer.setFilter(Filter.eq(POLYGONID, ""));
            }
        } else {
            // Without the highlight layer, that is before the polygons have loaded, the tap is
            // ignored.
            FillLayer highlightLayer = mapboxMap.getLayerAs(LAYER_NAME);
            if (highlightLayer != null) {
                // When polygons overlap, only the first feature returned is used. The listener
                // gets onTouchDown with the id before getInfo with the matching polygon.
                String polygonId = features.get(0).getProperties().get(POLYGONID).getAsString();
                highlightLayer.setFilter(Filter.eq(POLYGONID, polygonId));
                if (overLayerTouchListener != null) {
                    overLayerTouchListener.onTouchDown(polygonId);
                }
                getPolygonInfo(polygonId);
            }
        }
    }

    private void getPolygonInfo(String polygonId) {
        if (mapPolygons == null) {
            return;
        }
        // Linear scan that stops at the first polygon with the tapped id; no match means getInfo
        // is not called.
        for (int i = 0; i < mapPolygons.size(); i++) {
            MapPolygon mapPolygon = mapPolygons.get(i);
            if (mapPolygon.getPolygonid().equals(polygonId)) {
                if (overLayerTouchListener != null) {
                    overLayerTouchListener.getInfo(mapPolygon);
                }
                break;
            }
        }
    }

    public void onMapClickUp() {
        if (mapboxMap == null) {
            return;
        }
        FillLayer highlightLayer = mapboxMap.getLayerAs(LAYER_NAME);
        // The highlight is cleared and onTouchUp sent only when the overlay layer exists.
        if (highlightLayer != null) {
            highlightLayer.setFilter(Filter.eq(POLYGONID, ""));
            if (overLayerTouchListener != null) {
                overLayerTouchListener.onTouchUp();
            }
        }
    }

    public OverLayerLoadListener getOverLayerLoadListener() {
        return overLayerLoadListener;
    }

    public OverLayerTouchListener getOverLayerTouchListener() {
        return overLayerTouchListener;
    }

    public void setOverLayerLoadListener(OverLayerLoadListener overLayerLoadListener) {
        this.overLayerLoadListener = overLayerLoadListener;
    }

    public void setOverLayerTouchListener(OverLayerTouchListener overLayerTouchListener) {
        this.overLayerTouchListener = overLayerTouchListener;
    }
}
