/*
 * Switches the floors of an indoor map shown on a MapboxMap. attach stores the map and calls the
 * inherited requestMapConfig. onConfigureGet then starts the floor-list request and applies the
 * map's camera bounds, zoom limits and centre. The load only succeeds when the server status is
 * "true", the list is non-empty and a FloorView has already been set. In that case the first floor
 * is selected, the FloorView is filled and gets this manager as its listener, and floor 0 is
 * loaded. Later changes run through onFloorChange, setFloorIndex and changeFloorSource. That path
 * replaces the "indoor" source, fades floor layers in, and tells the RouteManager the new and old
 * floor.
 */
package com.zalmevex.mapbox.floor;

import android.animation.ValueAnimator;
import android.view.Gravity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevex.mapbox.AbstractManager;
import com.zalmevex.mapbox.bean.MapConfigBean;
import com.zalmevex.mapbox.bean.ServerListBean;
import com.zalmevex.mapbox.http.MapRequest;
import com.zalmevex.mapbox.listener.FloorChangeListener;
import com.zalmevex.mapbox.listener.FloorLoadListener;
import com.zalmevex.mapbox.routing.RouteManager;
import com.zalmevex.mapbox.utils.MapKeyUtils;
import com.zalmevex.mapbox.view.FloorView;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层切换管理器
 */
public class FloorManager extends AbstractManager implements FloorChangeListener{
    /**
     * INDOOR is the id of the source that is swapped on every floor change. FLOOR is the
     * source-layer name prefix that marks a layer as belonging to a floor.
     */
    private String INDOOR = "indoor";
    private String OUTDOOR = "outdoor";
    private String DITU = "ditu";
    private String FLOOR = "floor";
    private String OUTDOOR_MAP_ICON = "outdoor_map_icon";
    private String INDOOR_MAP_ICON = "indoor_map_icon";

    private List<MapFloorInfoBean> floorInfoList;
    private int gravity = Gravity.BOTTOM | Gravity.RIGHT;
    private FloorView floorView;
    /**
     * Holds listeners added before a FloorView exists; setFloorView copies them into the view.
     */
    private List<FloorChangeListener> floorChangeListenerList = new ArrayList<>(2);
    private RouteManager routeManager;
    private FloorLoadListener floorLoadListener;

    private FloorSourceUrl floorSourceUrl = FloorSourceUrl.DEFAULT;
    /**
     * Index of the floor currently shown. changeFloorSource passes it to the RouteManager as the
     * old floor before overwriting it.
     */
    private int floorIndex = 0;
    //楼层请求是否成功
    private boolean isLoadSuccess = false;

    public FloorManager() {
        // gson is inherited, and loadFloorInfo needs it to parse the floor list.
        gson = new Gson();
    }

    @Override
    public void attach(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        requestMapConfig();
    }

    /**
     * Runs from onConfigureGet. The result depends on the order of setup: if setFloorView has not
     * been called by the time the response arrives, the load counts as failed and is reported as
     * "NO FLOOR DATA", even when the server returned floors.
     */
    private void loadFloorInfo(){
        MapRequest.getInstance().getFloorConfig(getAPI_URL(), getMapId(), new MapRequest.Callback() {
            @Override
            public void onSuccess(String json, boolean isNew) {
                ServerListBean<MapFloorInfoBean> result = gson.fromJson(
                        json, new TypeToken<ServerListBean<MapFloorInfoBean>>(){}.getType());
                isLoadSuccess = result.getStatus().equals("true");
                floorInfoList = result.getData();
                if (!result.getStatus().equals("true") || floorInfoList == null || floorInfoList.size() == 0 || floorView == null) {
                    isLoadSuccess = false;
                }else{
                    isLoadSuccess = true;
                }

                // The first entry in server order is shown at start. The is_default field is not
                // consulted. Registering this manager with the view sends later taps to
                // onFloorChange.
                if (isLoadSuccess) {
                    floorInfoList.get(0).setSelected(true);
                    floorView.setListData(floorInfoList);
                    floorView.addFloorChangeListener(FloorManager.this);
                    changeFloorSource(0);
                    if (floorLoadListener != null){
                        floorLoadListener.loadFloorSuccess();
                    }
                }else {
                    if (floorLoadListener != null){
                        floorLoadListener.loadFloorError(new Exception("NO FLOOR DATA"));
                    }
                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                if (floorLoadListener != null){
                    floorLoadListener.loadFloorError(e);
                }
            }
        });
    }


    /**
     * Checks the current type of the indoor source. A missing source yields false, which leads to
     * the GeoJSON path, and that path returns without doing anything when no GeoJsonSource is
     * found.
     */
    private boolean isVectorSource(){
        if (mapboxMap.getSource(INDOOR) instanceof VectorSource){
            return true;
        }
        return false;
    }

    /**
     * floorInfoList is null until a load completes and get throws on an out-of-range index, so
     * calling this early or with a bad index throws. RouteManager is given the new floor together
     * with this.floorIndex, which still holds the previous floor. For that reason floorIndex is
     * updated last.
     */
    private void changeFloorSource(int floor) {
        final MapFloorInfoBean bean = floorInfoList.get(floor);
        if (isVectorSource()){
            changeFloorVectorSource(bean);
        }else {
            changeFloorGeoJsonSource(bean);
        }
        floorAnim();

        if (routeManager != null){
            routeManager.onFloorChange(floor, this.floorIndex);
            routeManager.setFloorIndex(floor);
        }
        this.floorIndex = floor;
    }

    private void changeFloorGeoJsonSource(final MapFloorInfoBean bean){
        GeoJsonSource geoJsonSource = mapboxMap.getSourceAs(INDOOR);
        if (geoJsonSource == null){
            return;
        }
        // With API URL "A/", map id "m" and layer "f2", the URL becomes "A/geojson/m/f2" followed
        // by the key suffix from MapKeyUtils.
        geoJsonSource.setUrl(getAPI_URL()+ "geojson/" + getMapId() + "/" + bean.getLayerName() + MapKeyUtils.getKeyUrl(getContext()));
        //刷新瓦片图
        mapboxMap.animateCamera(CameraUpdateFactory.zoomBy(0.0001));
    }

    private void changeFloorVectorSource(MapFloorInfoBean bean){
        //切换楼层，首先移除所有楼层所对应的图层，然后重新添加source、添加对应的图层
        List<Layer> layers = mapboxMap.getLayers();
        List<Layer> floorLayers = new ArrayList<>();
        // Only fill, symbol and line layers whose source-layer name starts with the floor prefix
        // are removed; every other layer stays in place. The removed Layer objects are kept so the
        // same styling can be added again on top of the new source.
        for (Layer layer : layers){
            if (layer instanceof FillLayer){
                FillLayer fillLayer = (FillLayer) layer;
                if (fillLayer.getSourceLayer().startsWith(FLOOR)){
                    mapboxMap.removeLayer(layer);
                    floorLayers.add(layer);
                }
            }else if (layer instanceof SymbolLayer){
                SymbolLayer symbolLayer = (SymbolLayer) layer;
                if (symbolLayer.getSourceLayer().startsWith(FLOOR)){
                    mapboxMap.removeLayer(layer);
                    floorLayers.add(layer);
                }
            }else if (layer instanceof LineLayer){
                LineLayer lineLayer = (LineLayer) layer;
                if (lineLayer.getSourceLayer().startsWith(FLOOR)){
                    mapboxMap.removeLayer(layer);
                    floorLayers.add(layer);
                }
            }
        }
        mapboxMap.removeSource(INDOOR);

        // The first argument is the TileJSON version. The URL comes from floorSourceUrl, so with
        // DEFAULT, API URL "A/" and layer "f2" it becomes "A/f2/{z}/{x}/{y}.mvt".
        TileSet tileSet = new TileSet("2.1.0", floorSourceUrl.onChangeUrl(getAPI_URL(), bean.getLayerName()));
        VectorSource vectorSource = new VectorSource(INDOOR, tileSet);
        mapboxMap.addSource(vectorSource);
        for (Layer layer : floorLayers){
            mapboxMap.addLayer(layer);
        }
        //刷新瓦片图
        mapboxMap.animateCamera(CameraUpdateFactory.zoomBy(0.0001));
    }

    /**
     * Fades floor layers in over 1000 ms by moving fill opacity for fill layers and text opacity
     * for symbol layers from 0 to 1. Line layers are not faded. The layer list is captured once,
     * when the animation starts.
     */
    private void floorAnim(){
        final List<Layer> layers = mapboxMap.getLayers();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            for (int i=0; i<layers.size(); i++){
                Layer layer = layers.get(i);
                if(layer instanceof FillLayer){
                    FillLayer fillLayer = (FillLayer)layer;
                    if (fillLayer.getSourceLayer().startsWith(FLOOR)){
                        fillLayer.withProperties(PropertyFactory.fillOpacity((float)animation.getAnimatedValue()));
                    }
                }
                if (layer instanceof SymbolLayer){
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    if (symbolLayer.getSourceLayer().startsWith(FLOOR)){
                        symbolLayer.withProperties(PropertyFactory.textOpacity((float)animation.getAnimatedValue()));
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Despite its name, this adds rather than replaces. The listener goes to the FloorView
     * directly if one exists; otherwise it waits in floorChangeListenerList until setFloorView
     * runs.
     */
    public void setFloorChangeListener(FloorChangeListener listener) {
        if (floorView != null){
            floorView.addFloorChangeListener(listener);
        }else {
            floorChangeListenerList.add(listener);
        }
    }

    public void setFloorLoadListener(FloorLoadListener floorLoadListener) {
        this.floorLoadListener = floorLoadListener;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    /**
     * This public entry point is also the path taken by taps through onFloorChange. It has the
     * same preconditions as changeFloorSource.
     */
    public void setFloorIndex(int floorIndex) {
        changeFloorSource(floorIndex);
        if (routeManager != null) {
            routeManager.setFloorIndex(floorIndex);
        }
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * The floor request is started first and finishes asynchronously. Meanwhile the camera target
     * is limited to the box built from the two corners, zoom is clamped to the configured range,
     * and the camera animates to the centre at the default zoom.
     */
    @Override
    public void onConfigureGet(MapConfigBean bean) {
        loadFloorInfo();
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(
                bean.getLeft_bottom_lat(), bean.getLeft_bottom_lon()))
                .include(new LatLng(bean.getRight_top_lat(), bean.getRight_top_lon())).build();
        mapboxMap.setLatLngBoundsForCameraTarget(bounds);
        mapboxMap.setMinZoomPreference(bean.getMin_zoom());
        mapboxMap.setMaxZoomPreference(bean.getMax_zoom());
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(bean.getCenter_lat(),
                bean.getCenter_lon()), bean.getDefault_zoom()));

    }

    /**
     * A failed config request is reported through the same listener as a failed floor load, so
     * callers get one error path.
     */
    @Override
    public void onConfigureGetError(Exception e) {
        if (floorLoadListener != null){
            floorLoadListener.loadFloorError(e);
        }
    }

    public void setRouteManager(RouteManager routeManager) {
        this.routeManager = routeManager;
    }


    public void setFloorSourceUrl(FloorSourceUrl floorSourceUrl) {
        this.floorSourceUrl = floorSourceUrl;
    }

    public String getINDOOR() {
        return INDOOR;
    }

    public void setINDOOR(String INDOOR) {
        this.INDOOR = INDOOR;
    }

    public String getOUTDOOR() {
        return OUTDOOR;
    }

    public void setOUTDOOR(String OUTDOOR) {
        this.OUTDOOR = OUTDOOR;
    }

    public String getOUTDOOR_MAP_ICON() {
        return OUTDOOR_MAP_ICON;
    }

    public void setOUTDOOR_MAP_ICON(String OUTDOOR_MAP_ICON) {
        this.OUTDOOR_MAP_ICON = OUTDOOR_MAP_ICON;
    }

    public String getINDOOR_MAP_ICON() {
        return INDOOR_MAP_ICON;
    }

    public void setINDOOR_MAP_ICON(String INDOOR_MAP_ICON) {
        this.INDOOR_MAP_ICON = INDOOR_MAP_ICON;
    }

    /**
     * floorView must not be null here. Buffered listeners are copied in, but the buffer is not
     * cleared, so calling this twice adds them twice. It has to run before the floor list arrives
     * for the load to succeed.
     */
    public void setFloorView(FloorView floorView) {
        this.floorView = floorView;
        this.floorView.getFloorChangeListeners().addAll(floorChangeListenerList);
    }

    public FloorView getFloorView() {
        return floorView;
    }

    /**
     * oldFloor is ignored because this manager tracks the previous floor itself in floorIndex.
     */
    @Override
    public void onFloorChange(int floor, int oldFloor) {
        setFloorIndex(floor);
    }

    @Override
    public void onFloorChangeError(Exception e) {

    }

    /**
     * True only after a load with status "true", a non-empty list and a FloorView present.
     */
    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }
}
