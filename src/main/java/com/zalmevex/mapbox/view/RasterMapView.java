/*
 * Turns a Mapbox MapView into a map that loads its style from a server base URL plus a map id,
 * with overlays, routing, offline download and device location added on top. The constructors take
 * the host and id either from XML attributes or as arguments, and both paths run init, which
 * prepares Gson, adds a full-size widget layout and calls loadMap. loadMap swaps in a new location
 * engine and overlay manager, sets the style URL and asks Mapbox for the map with this view as its
 * callback. onMapReady then wires overlays and location into the map and replays the stored
 * callbacks. Route and download managers are built lazily by checkRoute and checkDownLoad on first
 * use and attached once the map exists, while the zoom and location buttons are rebuilt on every
 * size change and send their clicks back to this view.
 */
package com.zalmevex.mapbox.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmevex.mapbox.AbstractManager;
import com.zalmevex.mapbox.R;
import com.zalmevex.mapbox.bean.MapConfigBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.MapDownLoadCallBack;
import com.zalmevex.mapbox.listener.MapLocationListener;
import com.zalmevex.mapbox.listener.MapSizeChangeListener;
import com.zalmevex.mapbox.listener.OverLayerLoadListener;
import com.zalmevex.mapbox.listener.OverLayerTouchListener;
import com.zalmevex.mapbox.listener.RouteCallBack;
import com.zalmevex.mapbox.location.LocationException;
import com.zalmevex.mapbox.location.MixLocationEngine;
import com.zalmevex.mapbox.offline.MapDownLoadManager;
import com.zalmevex.mapbox.overlayer.OverLayerManager;
import com.zalmevex.mapbox.routing.RouteLatLon;
import com.zalmevex.mapbox.routing.RouteManager;
import com.zalmevex.mapbox.utils.DensityUtils;
import com.zalmevex.mapbox.utils.IconUtils;
import com.zalmevex.mapbox.utils.MapKeyUtils;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.constants.MyBearingTracking;
import com.mapbox.mapboxsdk.constants.MyLocationTracking;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.services.commons.geojson.custom.PositionDeserializer;
import com.mapbox.services.commons.models.Position;

import org.joml.Matrix3x2d;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般地图view
 */

public class RasterMapView extends MapView implements OnMapReadyCallback,
        ZoomView.OnZoomClickListener, LocationView.LocationStateListener {
    /**
     * Full-size layout added as a child of the map; the zoom and location buttons are placed
     * inside it.
     */
    private RelativeLayout weightLayout;
    private String mapId;
    private Gson gson;
    private String apiUrl;
    private MapDownLoadCallBack downLoadCallBack;
    private MapboxMap mapboxMap;
    private OverLayerManager overLayerManager;
    private MapDownLoadManager mapDownLoadManager;
    private RouteManager routeManager;
    /**
     * Callbacks passed through getMapAsync; each one runs on every later onMapReady and also at
     * once if the map already exists when it is added.
     */
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private ZoomView zoomView;
    private LocationView locationView;
    private MapLocationListener mapLocationListener;
    /**
     * Created on the thread that builds the view and handed to the route manager.
     */
    private Handler handler = new Handler();
    private MapSizeChangeListener mapSizeChangeListener;
    private MixLocationEngine mixLocationEngine;
    /**
     * Kept so that an engine recreated by loadMap gets the same matrix that setLocationMatrix set
     * earlier.
     */
    private Matrix3x2d locationMatrix;

    public RasterMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes may be missing; then host or mapId is null, loadMap returns early and no
        // style is set until loadMap is called again.
        getConfigForStyle(attrs);
    }

    public RasterMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getConfigForStyle(attrs);
    }

    public RasterMapView(@NonNull Context context, String apiUrl, String mapId) {
        super(context);
        // Set before init so it is already in place when init runs loadMap.
        MapRequest.setContext(getContext().getApplicationContext());
        init(apiUrl, mapId);
    }

    private void getConfigForStyle(AttributeSet attributeSet) {
        MapRequest.setContext(getContext().getApplicationContext());
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable
                .RasterMapView);
        // The host is joined directly to the path: host "H/" with mapId "m1" gives the style URL
        // "H/stylejson/m1" plus the key suffix.
        String apiUrl = typedArray.getString(R.styleable.RasterMapView_host);
        String mapId = typedArray.getString(R.styleable.RasterMapView_mapId);
        init(apiUrl, mapId);
    }

    /**
     * Null or empty arguments are ignored and the current map stays. Otherwise this replaces the
     * per-map managers, and it can be called again to switch maps.
     */
    public void loadMap(String apiUrl, String mapId) {
        if (TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(mapId)) {
            return;
        }
        this.apiUrl = apiUrl;
        this.mapId = mapId;
        // Clearing these makes checkDownLoad and checkRoute build fresh managers for the new
        // apiUrl and mapId on next use; the old managers are not stopped here.
        mapDownLoadManager = null;
        routeManager = null;
        // The new engine is created here but only started in onMapReady.
        setLocationEngine(mapId);
        initOverLayerManager(apiUrl, mapId);
        // Buttons are rebuilt here only if they already exist; during construction zoomView is
        // still null, and onSizeChanged creates them later.
        if (null != zoomView) {
            createZoomButton();
            createLocationButton();
        }
        setStyleUrl(apiUrl + "stylejson/" + mapId +
                MapKeyUtils.getKeyUrl(Mapbox.getApplicationContext()));
        // A null callback makes the override below call super.getMapAsync(this), so onMapReady
        // runs for this style.
        getMapAsync(null);
    }

    private void setLocationEngine(String mapId) {
        // Stops the previous engine so it no longer produces fixes once it is replaced.
        if (mixLocationEngine != null) {
            mixLocationEngine.stopLocation();
        }
        mixLocationEngine = new MixLocationEngine(getContext(), MixLocationEngine
                .getLocationDefaultOptions(), mapId);
        if (locationMatrix != null) {
            mixLocationEngine.setMatrix(locationMatrix);
        }
    }

    /**
     * Runs once from each constructor; the Gson instance is built only if none exists and is then
     * shared with all managers.
     */
    private void init(String apiUrl, String mapId) {
        IconUtils.replaceLogo(this);
        if (null == gson) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The Position adapter lets the shared Gson parse Mapbox geometry positions in server
            // data.
            gsonBuilder.registerTypeAdapter(Position.class, new PositionDeserializer());
            gson = gsonBuilder.create();
        }
        // The widget layout is added before the map is loaded so that the buttons created in
        // onSizeChanged have a parent.
        initWeight();
        loadMap(apiUrl, mapId);
    }

    private void initWeight() {
        weightLayout = new RelativeLayout(getContext());
        weightLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(weightLayout);
    }

    /**
     * Builds a replacement overlay manager and copies the load and touch listeners from the old
     * one, so listeners set before a map switch stay in effect. The id and URL are set only when
     * both are non-empty, because the listener setters may call this before any map is loaded.
     */
    private void initOverLayerManager(String apiUrl, String mapId) {
        OverLayerManager newManager = new OverLayerManager();
        newManager.setContext(getContext());
        newManager.setGson(gson);
        if (!TextUtils.isEmpty(apiUrl) && !TextUtils.isEmpty(mapId)) {
            newManager.setMapId(mapId);
            newManager.setAPI_URL(apiUrl);
        }
        if (null != overLayerManager) {
            newManager.setOverLayerLoadListener(overLayerManager.getOverLayerLoadListener());
            newManager.setOverLayerTouchListener(overLayerManager.getOverLayerTouchListener());
        }
        overLayerManager = newManager;
    }

    private void checkDownLoad() {
        // Created only once both apiUrl and mapId are known; until then mapDownLoadManager stays
        // null.
        if (null == mapDownLoadManager && null != apiUrl && null != mapId) {
            mapDownLoadManager = new MapDownLoadManager(getContext().getApplicationContext());
            mapDownLoadManager.setGson(gson);
            mapDownLoadManager.setAPI_URL(apiUrl);
            mapDownLoadManager.setMapId(mapId);
        }
        // Runs on every call, so the same manager may be attached to the map more than once.
        if (null != mapDownLoadManager && null != mapboxMap) {
            mapDownLoadManager.attach(mapboxMap);
        }
    }

    /**
     * A non-null callback is stored and also runs at once if the map is ready. For example, a
     * callback added after the first onMapReady runs immediately, and runs again when loadMap
     * leads to another onMapReady.
     */
    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        if (null != callback) {
            callbacks.add(callback);
            if (null != mapboxMap) {
                callback.onMapReady(mapboxMap);
            }
        } else {
            super.getMapAsync(this);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Mapbox handles the gesture first, and its result is returned unchanged, so overlay
        // handling never consumes the event.
        boolean forward = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != mapboxMap) {
                    float x = event.getX();
                    float y = event.getY();
                    // Converts the touch pixel into a LatLng through the map projection so the
                    // overlay manager can hit-test the press.
                    overLayerManager.onMapClickDown(mapboxMap.getProjection().fromScreenLocation(
                            new PointF(x, y)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != mapboxMap) {
                    overLayerManager.onMapClickUp();
                }
            default:
                break;
        }
        return forward;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        IconUtils.replaceLogo(this);
        createZoomButton();
        createLocationButton();
        if (null != mapSizeChangeListener) {
            mapSizeChangeListener.change(w, h, oldw, oldh);
        }
    }

    private void createZoomButton() {
        if (null != zoomView) {
            // The old button is removed first so repeated size changes do not stack copies.
            weightLayout.removeView(zoomView);
        }
        zoomView = new ZoomView(getContext());
        // A 45 by 100 dp box, pinned bottom-right with margins of 10 dp on the right and 45 dp at
        // the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils
                .dp2px(getContext(), 45), DensityUtils
                .dp2px(getContext(), 100));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0,
                DensityUtils.dp2px(getContext(), 10), DensityUtils
                        .dp2px(getContext(), 45));
        zoomView.setLayoutParams(layoutParams);
        zoomView.setZoomClickListener(this);
        weightLayout.addView(zoomView);
    }

    private void createLocationButton() {
        if (null != locationView) {
            weightLayout.removeView(locationView);
        }
        locationView = new LocationView(getContext());
        // A 45 by 45 dp box, pinned bottom-left with margins of 10 dp on the left and 40 dp at the
        // bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils
                .dp2px(getContext(), 45), DensityUtils
                .dp2px(getContext(), 45));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(DensityUtils.dp2px(getContext(), 10), 0,
                0, DensityUtils
                        .dp2px(getContext(), 40));
        locationView.setLayoutParams(layoutParams);
        locationView.setLocationStateListener(this);
        weightLayout.addView(locationView);
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        overLayerManager.attach(mapboxMap);
        mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        mixLocationEngine.startLocation();
        // The camera does not follow the location; only the bearing follows the compass.
        mapboxMap.getTrackingSettings().setMyLocationTrackingMode(MyLocationTracking.TRACKING_NONE);
        mapboxMap.getTrackingSettings().setMyBearingTrackingMode(MyBearingTracking.COMPASS);
        mapboxMap.setLocationSource(mixLocationEngine);
        mapboxMap.setMyLocationEnabled(true);
        IconUtils.replaceLogo(this);
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(mapboxMap);
        }
    }

    /**
     * Same lazy pattern as checkDownLoad: it builds the manager once apiUrl and mapId are known
     * and attaches it whenever the map exists.
     */
    private void checkRoute() {
        if (null == routeManager && null != apiUrl && null != mapId) {
            routeManager = new RouteManager();
            routeManager.setContext(getContext());
            routeManager.init(apiUrl, -1, mapId);
            routeManager.setGson(gson);
            routeManager.setHandler(handler);
        }
        if (null != routeManager && null != mapboxMap) {
            routeManager.attach(mapboxMap);
        }
    }

    /**
     * 路线规划
     */
    public void navigation(LatLng origin, int originLevel, LatLng destination, int
                                   destinationLevel, String routeType, RouteCallBack
                                   routeCallBack) {
        // Called before the map is ready, this still creates the manager if apiUrl and mapId are
        // set; attaching waits for the map.
        checkRoute();
        routeManager.navigation(origin, originLevel, destination, destinationLevel,
                routeType, routeCallBack);
    }

    /**
     * 路线规划
     */
    public void navigation(RouteLatLon origin, RouteLatLon destination, String
            routeType, RouteCallBack routeCallBack) {
        checkRoute();
        routeManager.navigation(origin, destination, routeType, routeCallBack);
    }


    /**
     * 清除规划路线
     */
    public void clearNavigationLine() {
        checkRoute();
        routeManager.clearNavigationLine();
    }


    /**
     * 设置path图片
     */
    public void setLineImage(String name) {
        checkRoute();
        routeManager.setLineImage(name);
    }

    /**
     * 设置path颜色
     */
    public void setLineBackGroundColor(int color) {
        checkRoute();
        routeManager.setLineBackGroundColor(color);
    }

    /**
     * 设置规划路线类型
     */
    public void setNavigationType(int type) {
        checkRoute();
        routeManager.setType(type);
    }

    /**
     * The annotation is a lint hint that asks for a width of at least 3.
     */
    public void setRouteLineWidth(@FloatRange(from = 3) float width) {
        checkRoute();
        routeManager.setLineWidth(width);
    }

    /**
     * Does the same as setLineBackGroundColor, but marks the argument as a colour int.
     */
    public void setRouteLineBgColor(@ColorInt int color) {
        checkRoute();
        routeManager.setLineBackGroundColor(color);
    }

    public void setRouteImage(String name) {
        checkRoute();
        routeManager.setLineImage(name);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /**
     * True once onMapReady has stored the map.
     */
    public boolean isInitialLoad() {
        return null != mapboxMap;
    }

    /**
     * point line polygon 数据加载监听
     */
    public void setOverLayerLoadListener(OverLayerLoadListener overLayerLoadListener) {
        // Allows the listener to be set before any map is loaded; initOverLayerManager later
        // carries it over to the manager built by loadMap.
        if (null == overLayerManager) {
            initOverLayerManager(apiUrl, mapId);
        }
        overLayerManager.setOverLayerLoadListener(overLayerLoadListener);
    }

    public void setOverLayerTouchListener(OverLayerTouchListener touchListener) {
        if (null == overLayerManager) {
            initOverLayerManager(apiUrl, mapId);
        }
        overLayerManager.setOverLayerTouchListener(touchListener);
    }

    /**
     * 设置离线地图下载监听
     */
    public void setDownLoadCallBack(MapDownLoadCallBack downLoadCallBack) {
        // Only stored here; it is passed to the download manager at the start of each downLoadMap.
        this.downLoadCallBack = downLoadCallBack;
    }


    /**
     * 开始下载地图
     */
    public void downLoadMap() {
        // Both managers are created lazily, then map tiles start downloading and route data is
        // fetched with the callback the download manager holds.
        checkDownLoad();
        checkRoute();
        mapDownLoadManager.setDownLoadCallBack(downLoadCallBack);
        mapDownLoadManager.downLoadMap();
        routeManager.downloadRouteData(mapDownLoadManager.getDownLoadCallBack());
    }

    @Override
    public void onDestroy() {
        // Stops downloads and location updates before the map view itself is destroyed.
        if (null != mapDownLoadManager) {
            mapDownLoadManager.stopDownLoadMap();
        }
        if (null != mixLocationEngine) {
            mixLocationEngine.stopLocation();
        }
        super.onDestroy();
    }

    @Override
    public void onZoomIn() {
        // Zoom clicks are ignored until the map is ready.
        if (null != mapboxMap) {
            mapboxMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void onZoomOut() {
        if (null != mapboxMap) {
            mapboxMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    public void setMapLocationListener(MapLocationListener mapLocationListener) {
        this.mapLocationListener = mapLocationListener;
    }

    @Override
    public void onLocationEnd() {
        if (null == mapboxMap || null == locationView || null == mapId) {
            if (null != mapLocationListener) {
                mapLocationListener.onLocationError(new LocationException("NOT READY",
                        LocationException.NOT_READY));
            }
            return;
        }
        // Reports a permission error only if neither fine nor coarse location is granted; either
        // one is enough to go on.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission
                        .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (null != mapLocationListener) {
                mapLocationListener.onLocationError(new LocationException("PERMISSION DEFINE",
                        LocationException.PERMISSION_DEFINE));
            }
            return;
        }
        Location location = mixLocationEngine.getLastLocation();
        // The map config for this id gives the corners of the area the map covers.
        MapConfigBean mapConfigBean = AbstractManager.get(mapId);
        if (null == location || null == mapConfigBean) {
            locationView.setState(LocationView.NORMAL);
            if (null != mapLocationListener) {
                mapLocationListener.onLocationError(new LocationException("NO LOCATION DATA",
                        LocationException.NO_DATA));
            }
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Bounds are built from the left-bottom and right-top corners; a fix outside them resets
        // the button and reports NOT IN BOX.
        LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(new LatLng(mapConfigBean.getLeft_bottom_lat(), mapConfigBean.getLeft_bottom_lon()))
                .include(new LatLng(mapConfigBean.getRight_top_lat(), mapConfigBean.getRight_top_lon()))
                .build();
        if (latLngBounds.contains(latLng)) {
            mapboxMap.setMyLocationEnabled(true);
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                    location.getLongitude())));
            locationView.setState(LocationView.LOCATION);
            if (null != mapLocationListener) {
                mapLocationListener.onLocationSuccess(latLng);
            }
        } else {
            locationView.setState(LocationView.NORMAL);
            if (null != mapLocationListener) {
                mapLocationListener.onLocationError(new LocationException("NOT IN BOX",
                        LocationException.NOT_IN_BOX));
            }
        }
    }

    @Nullable
    public RelativeLayout getWeightLayout() {
        return weightLayout;
    }

    public MixLocationEngine getMixLocationEngine() {
        return mixLocationEngine;
    }

    public ZoomView getZoomView() {
        return zoomView;
    }

    public LocationView getLocationView() {
        return locationView;
    }

    public void setMapSizeChangeListener(MapSizeChangeListener mapSizeChangeListener) {
        this.mapSizeChangeListener = mapSizeChangeListener;
    }

    /**
     * Applied to the current engine now and kept for any engine created by a later loadMap.
     */
    public void setLocationMatrix(Matrix3x2d locationMatrix) {
        this.locationMatrix = locationMatrix;
        if (mixLocationEngine != null) {
            mixLocationEngine.setMatrix(locationMatrix);
        }
    }
}
