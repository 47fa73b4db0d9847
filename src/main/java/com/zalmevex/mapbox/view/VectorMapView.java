/*
 * Wraps the Mapbox map view with an indoor-map layer. loadMap stores the service URLs and map id,
 * builds a FloorManager and points the style at the service. The map-ready callback then attaches
 * the floor manager, starts the mixed location engine and runs any queued ready callbacks. Route
 * and offline-download managers are built lazily on first use by checkRoute and checkDownLoad, and
 * are attached to the map once it is ready. Zoom, location and floor controls live in an overlay
 * RelativeLayout built on the first size change, and loadMap must run before the floor, INDOOR,
 * route and download methods.
 */
package com.zalmevex.mapbox.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmevex.mapbox.AbstractManager;
import com.zalmevex.mapbox.R;
import com.zalmevex.mapbox.bean.MapConfigBean;
import com.zalmevex.mapbox.floor.FloorManager;
import com.zalmevex.mapbox.floor.FloorSourceUrl;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.FloorChangeListener;
import com.zalmevex.mapbox.listener.FloorLoadListener;
import com.zalmevex.mapbox.listener.MapDownLoadCallBack;
import com.zalmevex.mapbox.listener.MapLocationListener;
import com.zalmevex.mapbox.listener.MapSizeChangeListener;
import com.zalmevex.mapbox.listener.RouteCallBack;
import com.zalmevex.mapbox.location.LocationException;
import com.zalmevex.mapbox.location.MixLocationEngine;
import com.zalmevex.mapbox.offline.MapDownLoadManager;
import com.zalmevex.mapbox.routing.RouteLatLon;
import com.zalmevex.mapbox.routing.RouteManager;
import com.zalmevex.mapbox.utils.DensityUtils;
import com.zalmevex.mapbox.utils.IconUtils;
import com.zalmevex.mapbox.utils.MapKeyUtils;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map-ready, zoom, marker, info-window, location-button and camera-idle listener,
 * so those events arrive at the methods below.
 */
public class VectorMapView extends MapView implements OnMapReadyCallback, ZoomView.OnZoomClickListener, MapboxMap.OnMarkerClickListener, MapboxMap.InfoWindowAdapter, LocationView.LocationStateListener, MapboxMap.OnCameraIdleListener {

    /**
     * Base URL of the map service, used as the style URL prefix and passed to every manager; set
     * only by loadMap.
     */
    private String apiUrl;
    private String mapUrl;
    private String mapId;

    /**
     * Callbacks registered through getMapAsync with a non-null argument; never cleared, so each
     * run of onMapReady calls all of them.
     */
    private final List<OnMapReadyCallback> onMapReadyCallbacks = new ArrayList<>();
    private MapboxMap mapboxMap;
    /**
     * Created on the constructing thread and handed to the floor and route managers so they can
     * post work back to it.
     */
    private Handler handler = new Handler();

    private FloorManager floorManager;

    /**
     * Shared with every manager; registers PositionDeserializer so Position values in GeoJSON
     * responses can be parsed.
     */
    private Gson gson;

    private MapDownLoadManager mapDownLoadManager;

    private RouteManager routeManager;

    private ZoomView zoomView;
    private FloorView floorView;
    private LocationView locationView;
    /**
     * Full-size overlay added as a child of the map; the zoom, location and floor controls are
     * laid out inside it.
     */
    private RelativeLayout weightLayout;

    private MapSizeChangeListener mapSizeChangeListener;

    private MixLocationEngine mixLocationEngine;

    /**
     * Caller's camera-idle listener; the map always notifies this view, which forwards here after
     * updating the floor control.
     */
    private MapboxMap.OnCameraIdleListener onCameraIdleListener;

    /**
     * The floor control is shown only when the camera zoom is strictly above this level.
     */
    private int floorZoomLevel = 18;

    /**
     * Read only when loadMap builds a FloorManager, so it must be set before loadMap to take
     * effect.
     */
    private FloorSourceUrl floorSourceUrl;

    private MapLocationListener mapLocationListener;

    public VectorMapView(@NonNull Context context) {
        super(context);
        init();
    }

    public VectorMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VectorMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Gson is built before any manager can need it, and the overlay layout is added here, once per
     * view.
     */
    private void init() {
        IconUtils.replaceLogo(this);
        MapRequest.setContext(getContext().getApplicationContext());
        initGJson();
        initWeightLayout();
        mixLocationEngine = new MixLocationEngine(getContext());
    }

    private void initGJson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Position.class, new PositionDeserializer());
        gson = builder.create();
    }

    public void loadMap(String apiUrl, String mapUrl, String mapId) {

        // Any empty argument returns early and leaves the previously loaded map untouched.
        if (TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(mapUrl) || TextUtils.isEmpty(mapId)) return;

        this.apiUrl = apiUrl;
        this.mapUrl = mapUrl;
        this.mapId = mapId;

        // Dropping the old managers makes checkRoute and checkDownLoad rebuild them with the new
        // URLs and id on next use.
        mapDownLoadManager = null;
        routeManager = null;

        createFloorManager();

        // If the controls already exist, rebuild them so the new FloorManager gets its own
        // FloorView; on a first load they are built later in onSizeChanged.
        if (zoomView != null) setUI();

        // Style URL is apiUrl + "stylejson/" + mapId + key suffix; e.g. apiUrl "a/" and mapId "7"
        // give "a/stylejson/7" followed by whatever MapKeyUtils returns.
        setStyleUrl(apiUrl + "stylejson/" + mapId + MapKeyUtils.getKeyUrl(Mapbox.getApplicationContext()));
        // A null callback makes getMapAsync register this view with the parent, which leads to
        // onMapReady.
        getMapAsync(null);
    }

    private void createFloorManager() {
        floorManager = new FloorManager();
        floorManager.setContext(getContext().getApplicationContext());
        floorManager.setHandler(handler);
        floorManager.setGson(gson);
        floorManager.setAPI_URL(apiUrl);
        floorManager.setMAP_URL(mapUrl);
        floorManager.setMapId(mapId);
        floorManager.setFloorSourceUrl(floorSourceUrl);
    }

    /**
     * Builds the RouteManager at most once per loadMap, only when apiUrl and mapId are set, and
     * links it into the FloorManager; before any loadMap it stays null.
     */
    private void checkRoute() {
        if (routeManager == null && apiUrl != null && mapId != null) {
            routeManager = new RouteManager();
            routeManager.setContext(getContext());
            routeManager.init(apiUrl, -1, mapId);
            routeManager.setMAP_URL(mapUrl);
            routeManager.setGson(gson);
            routeManager.setHandler(handler);
            floorManager.setRouteManager(routeManager);
        }

        // Runs on every call, so attach can be invoked repeatedly on the same map.
        if (routeManager != null && mapboxMap != null) {
            routeManager.attach(mapboxMap);
        }
    }

    /**
     * Same lazy pattern as checkRoute for the offline download manager: built once per loadMap
     * when the URLs are known, attached on every call once the map is ready.
     */
    private void checkDownLoad() {
        if (mapDownLoadManager == null && apiUrl != null && mapId != null) {
            mapDownLoadManager = new MapDownLoadManager(getContext().getApplicationContext());
            mapDownLoadManager.setGson(gson);
            mapDownLoadManager.setAPI_URL(apiUrl);
            mapDownLoadManager.setMapId(mapId);
            mapDownLoadManager.setMAP_URL(mapUrl);
        }

        if (mapDownLoadManager != null && mapboxMap != null) {
            mapDownLoadManager.attach(mapboxMap);
        }

    }

    /**
     * A non-null callback is queued and, if the map is already ready, invoked at once; null
     * instead registers this view with the parent so onMapReady later runs every queued callback.
     */
    @Override
    public synchronized void getMapAsync(OnMapReadyCallback onMapReadyCallback) {

        if (onMapReadyCallback != null) {
            onMapReadyCallbacks.add(onMapReadyCallback);
            if (mapboxMap != null) onMapReadyCallback.onMapReady(mapboxMap);
        } else {
            super.getMapAsync(this);
        }
    }

    /**
     * Creation order is also stacking order in the overlay, so the floor view, added last, draws
     * over the other two.
     */
    private void setUI() {
        createZoomButton();
        createLocationView();
        createFloorView();
    }

    private void initWeightLayout() {
        weightLayout = new RelativeLayout(getContext());
        weightLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(weightLayout);
    }

    /**
     * Replaces any earlier floor view; it starts hidden until onCameraIdle decides, and sits 95dp
     * up at the bottom-left, above the location button at 40dp.
     */
    private void createFloorView() {
        if (floorView != null) weightLayout.removeView(floorView);
        floorView = new FloorView(getContext());
        floorView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 45), DensityUtils.dp2px(getContext(), 200));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(DensityUtils.dp2px(getContext(), 10), 0, 0, DensityUtils.dp2px(getContext(), 95));
        floorView.setLayoutParams(layoutParams);
        weightLayout.addView(floorView);
        // If loadMap has not run yet there is no FloorManager; the next loadMap rebuilds the
        // controls and links a fresh view then.
        if (floorManager != null) floorManager.setFloorView(floorView);
    }

    /**
     * A 42dp square button, 40dp up at the bottom-left; its state callbacks come back to
     * onLocationEnd.
     */
    private void createLocationView() {
        if (locationView != null) weightLayout.removeView(locationView);
        locationView = new LocationView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 42), DensityUtils.dp2px(getContext(), 42));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(DensityUtils.dp2px(getContext(), 10), 0, 0, DensityUtils.dp2px(getContext(), 40));
        locationView.setLayoutParams(params);
        locationView.setLocationStateListener(this);

        weightLayout.addView(locationView);
    }

    /**
     * A 42x90dp control at the bottom-right, hidden until onMapReady shows it and wires its
     * clicks.
     */
    private void createZoomButton() {
        if (zoomView != null) weightLayout.removeView(zoomView);
        zoomView = new ZoomView(getContext());
        zoomView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2px(getContext(), 42), dp2px(getContext(), 90));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, DensityUtils.dp2px(getContext(), 10), DensityUtils.dp2px(getContext(), 45));
        zoomView.setLayoutParams(layoutParams);
        weightLayout.addView(zoomView);
    }

    public int dp2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }

    /**
     * Effective only after loadMap, and each later loadMap makes a new FloorManager without this
     * listener, so it must be set again.
     */
    public void setFloorChangeListener(FloorChangeListener floorChangeListener) {
        if (floorManager != null) {
            floorManager.setFloorChangeListener(floorChangeListener);
        }
    }

    /**
     * Same rule as setFloorChangeListener: set it after each loadMap.
     */
    public void setFloorLoadListener(FloorLoadListener floorLoadListener) {
        if (floorManager != null) {
            floorManager.setFloorLoadListener(floorLoadListener);
        }
    }

    /**
     * Uses the FloorManager and the zoom control directly, so both loadMap and the first size
     * change must have run before the map becomes ready.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {

        this.mapboxMap = mapboxMap;
        floorManager.attach(mapboxMap);
        zoomView.setVisibility(VISIBLE);
        zoomView.setZoomClickListener(this);
        // Location starts as soon as the map exists; the camera does not follow fixes
        // (TRACKING_NONE), while the bearing follows the compass.
        mixLocationEngine.startLocation();
        mapboxMap.getTrackingSettings().setMyLocationTrackingMode(MyLocationTracking.TRACKING_NONE);//定位跟踪模式
        mapboxMap.getTrackingSettings().setMyBearingTrackingMode(MyBearingTracking.COMPASS);//方向跟踪模式
        mapboxMap.getTrackingSettings().setLocationChangeAnimationEnabled(true);
        // The engine supplies positions to the map's location layer and is stopped in onDestroy.
        mapboxMap.setLocationSource(mixLocationEngine);//设置定位数据源
        mapboxMap.setMyLocationEnabled(true);//开启定位

        // The map's idle events always come to this view, and callers' listeners are chained
        // through the field instead.
        mapboxMap.setOnCameraIdleListener(this);
        IconUtils.replaceLogo(this);
        // Callbacks queued before the map was ready run here in the order they were registered.
        for (OnMapReadyCallback callback : onMapReadyCallbacks) callback.onMapReady(mapboxMap);
    }

    /**
     * Stores the listener rather than replacing the map's own, so floor visibility keeps updating;
     * null removes only the forwarding.
     */
    @UiThread
    public void setOnCameraIdleListener(@Nullable final MapboxMap.OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /**
     * True once onMapReady has stored the map.
     */
    public boolean isInitialLoad() {
        return mapboxMap != null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Builds the controls once, on the first layout, because zoomView is null only until then.
        if (zoomView == null) setUI();
        if (mapSizeChangeListener != null) {
            mapSizeChangeListener.change(w, h, oldw, oldh);
        }
    }

    /**
     * checkRoute builds the route manager on first use; loadMap must already have supplied apiUrl
     * and mapId.
     */
    public void navigation(LatLng start, int startLevel, LatLng end, int endLevel, String routeType, RouteCallBack callBack) {
        checkRoute();
        routeManager.navigation(start, startLevel, end, endLevel, routeType, callBack);
    }

    public void navigation(RouteLatLon start, RouteLatLon end, String routeType, RouteCallBack callBack) {
        checkRoute();
        routeManager.navigation(start, end, routeType, callBack);
    }

    public void clearNavigationLine() {
        checkRoute();
        routeManager.clearNavigationLine();
    }

    public void setLineImage(String lineImage) {
        checkRoute();
        routeManager.setLineImage(lineImage);
    }

    /**
     * Same effect as setRouteLineBgColor.
     */
    public void setLineBackGroundColor(int lineBackGroundColor) {
        checkRoute();
        routeManager.setLineBackGroundColor(lineBackGroundColor);
    }

    public void setNavigationType(int navigationType) {
        checkRoute();
        routeManager.setType(navigationType);
    }

    public void loadMapConfig() {
        if (floorManager != null) floorManager.loadMapConfig();
    }

    /**
     * Returns 0 before loadMap.
     */
    public int getFloorIndex() {
        return floorManager == null ? 0 : floorManager.getFloorIndex();
    }

    /**
     * Goes through the FloorView, not the FloorManager, and does nothing before the controls are
     * built.
     */
    public void setFloorIndex(int index) {
        if (floorView != null) floorView.setFloorIndex(index);
    }

    public void setDownLoadCallBack(MapDownLoadCallBack downLoadCallBack) {
        checkDownLoad();
        mapDownLoadManager.setDownLoadCallBack(downLoadCallBack);
    }

    public void setRouteLineWidth(@FloatRange(from = 3.0) float width) {
        checkRoute();
        routeManager.setLineWidth(width);
    }

    public void setRouteLineBgColor(@ColorInt int color) {
        checkRoute();
        routeManager.setLineBackGroundColor(color);
    }

    public void setRouteImage(String lineImage) {
        checkRoute();
        routeManager.setLineImage(lineImage);
    }

    /**
     * Builds both managers if needed, then starts the map download and the route data download,
     * reporting both to the callback held by the download manager.
     */
    public void downLoadMap() {
        checkDownLoad();
        checkRoute();
        mapDownLoadManager.downLoadMap();
        routeManager.downloadRouteData(mapDownLoadManager.getDownLoadCallBack());
    }

    /**
     * The value is read only when loadMap builds the FloorManager, so call this first.
     */
    public void setFloorSourceUrl(FloorSourceUrl floorSourceUrl) {
        this.floorSourceUrl = floorSourceUrl;
    }

    /**
     * Requires loadMap to have run, as does setINDOOR.
     */
    public String getINDOOR() {
        return floorManager.getINDOOR();
    }

    public void setINDOOR(String INDOOR) {
        floorManager.setINDOOR(INDOOR);
    }

    @Override
    public void onDestroy() {
        // Stops the download and the location engine before the parent tears the map down.
        if (mapDownLoadManager != null) mapDownLoadManager.stopDownLoadMap();
        if (mixLocationEngine != null) mixLocationEngine.stopLocation();
        super.onDestroy();
    }

    @Override
    public void onZoomIn() {
        // Called by ZoomView on touch down; the map is ready by then, because the zoom listener is
        // wired only in onMapReady.
        mapboxMap.animateCamera(CameraUpdateFactory.zoomIn());
    }

    @Override
    public void onZoomOut() {
        mapboxMap.animateCamera(CameraUpdateFactory.zoomOut());
    }

    /**
     * Returning false reports the click as not consumed.
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        return false;
    }

    @Nullable
    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        // Only the marker whose position equals the route end marker's gets a custom window; any
        // other marker, or a missing route manager, gets null.
        if (routeManager != null) {
            MarkerOptions markerOptions = routeManager.getEndMarker();
            if (markerOptions != null && marker.getPosition().equals(markerOptions.getPosition())) {
                View view = View.inflate(getContext(), R.layout.map_sdk_floor_change_marker, null);
                TextView textView = (TextView) view.findViewById(R.id.title);
                textView.setText(marker.getTitle());
                return view;
            }
        }
        return null;
    }

    /**
     * Handles the location button: it checks permission, then compares the engine's last fix with
     * the map's configured bounding box, sets the button state and reports success or a typed
     * error to mapLocationListener.
     */
    @Override
    public void onLocationEnd() {
        // The NOT_READY error at the end is reached only when mapboxMap is null while locationView
        // and mapId are both set; every other state enters this block.
        if (mapboxMap != null || locationView == null || mapId == null) {
            // Fails only when both fine and coarse permission are denied; granting either one
            // proceeds.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (mapLocationListener != null) mapLocationListener.onLocationError(new LocationException("PERMISSION DEFINE", LocationException.PERMISSION_DEFINE));
                return;
            }
            Location location = mixLocationEngine.getLastLocation();
            MapConfigBean mapConfig = AbstractManager.get(mapId);
            if (location != null && mapConfig != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Bounds come from the config's lower-left and upper-right corners; e.g. corners
                // (30.0, 120.0) and (30.1, 120.1) contain (30.05, 120.05), which moves the camera,
                // while (30.2, 120.05) falls outside and reports NOT_IN_BOX.
                LatLngBounds latLngBounds = new LatLngBounds.Builder().include(new LatLng(mapConfig.getLeft_bottom_lat(), mapConfig.getLeft_bottom_lon())).include(new LatLng(mapConfig.getRight_top_lat(), mapConfig.getRight_top_lon())).build();

                if (latLngBounds.contains(latLng)) {
                    mapboxMap.setMyLocationEnabled(true);
                    mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    locationView.setState(LocationView.LOCATION);
                    if (mapLocationListener != null) mapLocationListener.onLocationSuccess(latLng);
                } else {
                    locationView.setState(LocationView.NORMAL);
                    if (mapLocationListener != null) mapLocationListener.onLocationError(new LocationException("NOT IN BOX", LocationException.NOT_IN_BOX));
                }
            } else {
                // A missing last fix and a missing cached config for this map id both reset the
                // button and report NO_DATA.
                locationView.setState(LocationView.NORMAL);
                if (mapLocationListener != null) mapLocationListener.onLocationError(new LocationException("NO LOCATION DATA", LocationException.NO_DATA));
            }
            return;
        }
        if (mapLocationListener != null) mapLocationListener.onLocationError(new LocationException("NOT READY", LocationException.NOT_READY));
    }

    public void setMapLocationListener(MapLocationListener mapLocationListener) {
        this.mapLocationListener = mapLocationListener;
    }


    public RelativeLayout getWeightLayout() {
        return weightLayout;
    }

    public MixLocationEngine getMixLocationEngine() {
        return mixLocationEngine;
    }

    /**
     * Floor visibility is refreshed only after the floor data has loaded; e.g. with the default
     * level 18, zoom 18.0 hides it and 18.5 shows it. The caller's listener is called either way.
     */
    @Override
    public void onCameraIdle() {
        if(floorManager.isLoadSuccess())
            if (mapboxMap.getCameraPosition().zoom > floorZoomLevel) {
                floorManager.getFloorView().setVisibility(VISIBLE);
            } else {
                floorManager.getFloorView().setVisibility(GONE);
            }

        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public int getFloorZoomLevel() {
        return floorZoomLevel;
    }

    /**
     * Takes effect at the next camera idle; the current visibility is not recomputed.
     */
    public void setFloorZoomLevel(int floorZoomLevel) {
        this.floorZoomLevel = floorZoomLevel;
    }

    public ZoomView getZoomView() {
        return zoomView;
    }

    public FloorView getFloorView() {
        return floorView;
    }

    public LocationView getLocationView() {
        return locationView;
    }

    /**
     * Called on each size change with the new and old sizes.
     */
    public void setMapSizeChangeListener(MapSizeChangeListener mapSizeChangeListener) {
        this.mapSizeChangeListener = mapSizeChangeListener;
    }

}
