/*
 * Shows an indoor vector map on which the user taps a seat polygon and then books that seat.
 * initView starts the map through loadMap, and onMapReady reacts to the "floorId" intent extra: it
 * either loads seats and centres the camera, or switches the map's floor. Seat polygons come back
 * from the presenter into addPolygons, which draws them as two colour-filtered fill layers on one
 * GeoJSON source. onMapClick stores the tapped seat's id and name in shared fields, opens the
 * bottom bar and draws a highlight; the ok button then sends those fields to presenter.order. The
 * lifecycle callbacks forward to the map view so it follows the activity's state.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.lorsavan.utils.DensityUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderPolygonBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderChoosePresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderChooseInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.view.GuideView;
import com.zalmevex.mapbox.listener.FloorChangeListener;
import com.zalmevex.mapbox.listener.MapLocationListener;
import com.zalmevex.mapbox.listener.MapSizeChangeListener;
import com.zalmevex.mapbox.location.LocationException;
import com.zalmevex.mapbox.view.VectorMapView;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;
import com.mapbox.services.commons.geojson.Polygon;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.List;

public class OrderChooseActivity extends BaseActivity implements OrderChooseInterface.ViewInterface, OnMapReadyCallback, MapSizeChangeListener, MapboxMap.OnMapClickListener, View.OnClickListener, MapLocationListener, FloorChangeListener {
    VectorMapView vectorMapView;
    LinearLayout linearBottom;
    TextView chooseName;
    OrderChoosePresenter presenter;
    //当前选中预约座位信息
    private String selectedSeatId;
    private String selectedSeatName;
    Toolbar toolbar;
    GuideView guideView;
    ImageView imageView;
    Button ok;
    /**
     * Camera targets given as (latitude, longitude); onMapReady and onFloorChange pick between
     * them by floor index.
     */
    LatLng ceterLatlan2=new LatLng (33.008747915228410, 114.003014558885300);//二楼
    LatLng ceterLatlan1=new LatLng (33.008530598176960, 114.002713602767240);//一楼
    @Override
    public void initView(View view) {
        setTitle("地图选座");

        loadMap(view);
        linearBottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
        chooseName = (TextView) view.findViewById(R.id.choose_name);
        toolbar = view.findViewById(R.id.toolbar);
        imageView = view.findViewById(R.id.imageView);
        ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    /**
     * Builds a highlight overlay pointing at imageView, the control that reloads seats. It is
     * called from addPolygons, so it runs on every seat refresh, and it runs before the map null
     * check there. Tapping the overlay calls hide and then showOnce.
     */
    private void setGuideView() {
            ImageView guideImage=new ImageView(this);
            guideImage.setBackgroundResource(R.mipmap.guid);
            RelativeLayout.LayoutParams relativeParams =
                    new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            guideImage.setLayoutParams(relativeParams);
            guideView = GuideView.Builder.newInstance(this)
                    .setTargetView(imageView)
                    .setCustomGuideView(guideImage)
                    .setDirction(GuideView.Direction.LEFT_BOTTOM)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setRadius(5)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView.hide();
                            guideView.showOnce();
                        }
                    })
                    .build();
            guideView.show();
    }

    //加载地图
    private void loadMap(View view) {
        vectorMapView = view.findViewById(R.id.vectorMap);
        vectorMapView.onCreate(null);
        vectorMapView.getMapAsync(this);
        vectorMapView.setMapSizeChangeListener(this);
        String dataUrl = getString(R.string.map_url);
        String key = "1021";
        String mapUrl = getString(R.string.seat_map_url);
        vectorMapView.loadMap(mapUrl, dataUrl, key);
        vectorMapView.setFloorChangeListener(this);
    }

    /**
     * This and the lifecycle overrides below each call super first and then forward the same event
     * to vectorMapView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        vectorMapView.onDestroy();

    }


    @Override
    public void onStop() {
        super.onStop();
        vectorMapView.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        vectorMapView.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        vectorMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        vectorMapView.onLowMemory();
    }

    /**
     * Depends on toolbar and imageView having already been found in initView. The toolbar's back
     * arrow closes the activity, and imageView reloads the seats. The presenter built here is
     * returned to the base class and is also kept for loadSeats and onClick.
     */
    @Override
    public Presenter initData() {
        hideToolBar();
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        imageView.setOnClickListener(view -> {
                  loadSeats();
        });
        presenter = new OrderChoosePresenter(this);
        return presenter;
    }

    /**
     * Passes the "roomName" extra straight to the presenter; this call does not check it for null,
     * but every caller in this class does.
     */
    private void loadSeats ()
    {
        presenter.requestInfo(getIntent().getStringExtra("roomName"));
    }

    @Override
    public void OnReloadViewClick(View view) {
        super.OnReloadViewClick(view);
        if (getIntent().getStringExtra("roomName") != null){
            loadSeats();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_choose_order_in_map;
    }


    @Override
    public void addPolygonsError() {
        ToastUtil.showShort(getApplicationContext(), "座位刷新失败");
    }

    /**
     * Rebuilds the seat overlay from scratch. The two old layers are removed before their source,
     * and the source before a new one is added, so that addSource and addLayer never meet an id
     * that is still in use. Each bean's latlon string is parsed as a JSON array of [lon, lat]
     * pairs, which become one polygon ring. For example "[[114.0,33.0],[114.1,33.0],[114.1,33.1]]"
     * gives three positions. The bean is then serialized through Gson into the feature properties,
     * so the layer filters can read "sex" and onMapClick can read "seat_name" and "seat_id".
     */
    @Override
    public void addPolygons(List<OrderPolygonBean> list) {
        setGuideView();
        MapboxMap mapboxMap = vectorMapView.getMapboxMap();
        if (mapboxMap == null) return;
        Gson gson = new Gson();
        GeoJsonOptions options = new GeoJsonOptions();
        // The very small tolerance keeps simplification from distorting the small seat polygons.
        options.withTolerance(0.0000001f);
        GeoJsonSource geoJsonSource = new GeoJsonSource(sourceId, options);
        List<Feature> features = new ArrayList<>(20);

        if (mapboxMap.getLayer("manLayer") != null) mapboxMap.removeLayer("manLayer");
        if (mapboxMap.getLayer("womanLayer") != null) mapboxMap.removeLayer("womanLayer");
        if (mapboxMap.getSource(sourceId) != null) mapboxMap.removeSource(sourceId);
        for (OrderPolygonBean orderPolygonBean : list) {
            JSONArray array = JSON.parseArray(orderPolygonBean.getLatlon());
            List<Position> pos = new ArrayList<Position>(5);
            for (int i = 0; i < array.size(); i++) {
                JSONArray latlon = array.getJSONArray(i);
                pos.add(Position.fromCoordinates(latlon.getDoubleValue(0), latlon.getDoubleValue(1)));
            }
            List<List<Position>> coordinates = new ArrayList<>();
            coordinates.add(pos);
            Feature feature = Feature.fromGeometry(Polygon.fromCoordinates(coordinates));
            JsonObject object = gson.fromJson(gson.toJson(orderPolygonBean), JsonObject.class);
            feature.setProperties(object);
            features.add(feature);
        }
        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(features));
        // Both layers share sourceId, and each filter compares "sex" with a string. Features whose
        // "sex" is "1" get blue, those with "0" get pink, and features with any other value are
        // drawn by neither layer.
        FillLayer manLayer = new FillLayer("manLayer", sourceId);
        manLayer.withProperties(
                PropertyFactory.fillColor(Color.parseColor("#79d9f9"))
        ).withFilter(Filter.eq("sex", "1"));

        FillLayer womanLayer = new FillLayer("womanLayer", sourceId);
        womanLayer.withProperties(
                PropertyFactory.fillColor(Color.parseColor("#ffa7c8"))
        ).withFilter(Filter.eq("sex", "0"));
        mapboxMap.addSource(geoJsonSource);
        mapboxMap.addLayer(manLayer);
        mapboxMap.addLayer(womanLayer);
    }

    /**
     * The single source id shared by both seat layers in addPolygons.
     */
    private final String sourceId = "libraryOverSource";

    /**
     * Rotation and tilt are turned off so the floor plan stays flat and north-up. A "floorId" of 0
     * loads seats (when "roomName" is present) after one second and moves to ceterLatlan1 over a
     * 30 ms animation. Any other value, including the default 1, only calls setFloorIndex with
     * that value after one second.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        mapboxMap.setOnCameraIdleListener(null);
        mapboxMap.setOnMapClickListener(this);
        mapboxMap.setMyLocationEnabled(false);
        mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);

        if (getIntent().getIntExtra("floorId", 1) == 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getIntent().getStringExtra("roomName") != null){
                        loadSeats();
                    }
                    vectorMapView.getMapboxMap().animateCamera(CameraUpdateFactory.newLatLng(ceterLatlan1), 30);
                }
            }, 1000);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vectorMapView.setFloorIndex(getIntent().getIntExtra("floorId", 1));
                }
            }, 1000);
        }

    }

    /**
     * Called when the map view changes size. It hides the built-in floor and location controls and
     * gives the weight layout a dp_75 bottom margin, which is the same collapsed margin onMapClick
     * uses.
     */
    @Override
    public void change(int w, int h, int oldw, int oldh) {
        vectorMapView.getFloorView().setVisibility(View.GONE);
        vectorMapView.getLocationView().setVisibility(View.GONE);
        RelativeLayout weightLayout = vectorMapView.getWeightLayout();
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) weightLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0,
                (int) getResources().getDimension(R.dimen.dp_75));
        weightLayout.requestLayout();
    }

    /**
     * Re-centres on every tap, then looks up the features rendered at the tapped screen point.
     * With fewer than two features it stops. Otherwise features.get(1) is the candidate, but the
     * tap is ignored unless the last feature has "seat_name". For example, with [A, B] where B has
     * "seat_name", B is selected. With [A, B, C] where C has it and B does not, the bottom bar
     * collapses instead.
     */
    @Override
    public void onMapClick(@NonNull LatLng point) {
        MapboxMap mapboxMap = vectorMapView.getMapboxMap();
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(point));

        PointF pointF = mapboxMap.getProjection().toScreenLocation(point);
        List<Feature> features = mapboxMap.queryRenderedFeatures(pointF);
        if (features.size() < 2) return;
        Feature feature = features.get(1);
        if (features.size() > 1 && !features.get(features.size() - 1).getProperties().has("seat_name"))
            return;
        // Collapsing means a bar height of 0 and the weight layout's margin reset to dp_75.
        if (!feature.getProperties().has("seat_name")) {
            ViewGroup.LayoutParams layoutParams = linearBottom.getLayoutParams();
            layoutParams.height = 0;
            linearBottom.requestLayout();
            RelativeLayout weightLayout = vectorMapView.getWeightLayout();
            FrameLayout.LayoutParams weightLayoutParams =
                    (FrameLayout.LayoutParams) weightLayout.getLayoutParams();
            weightLayoutParams.setMargins(0, 0, 0,
                    (int) getResources().getDimension(R.dimen.dp_75));
            weightLayout.requestLayout();
            return;
        }
        String seatName = feature.getStringProperty("seat_name");
        if (TextUtils.isEmpty(seatName)) return;
        chooseName.setText("你选择了：" + getIntent().getStringExtra("roomName") + seatName + "座位");
        selectedSeatId = feature.getStringProperty("seat_id");
        selectedSeatName = seatName;
        ViewGroup.LayoutParams layoutParams = linearBottom.getLayoutParams();
        // The bar takes one eighth of the screen height, for example 240 px on a 1920 px screen.
        // The weight layout's margin grows to dp_135 to make room for it.
        layoutParams.height = DensityUtils.getScreenHeight(getContext()) / 8;
        linearBottom.requestLayout();
        RelativeLayout weightLayout = vectorMapView.getWeightLayout();
        FrameLayout.LayoutParams weightLayoutParams =
                (FrameLayout.LayoutParams) weightLayout.getLayoutParams();
        weightLayoutParams.setMargins(0, 0, 0,
                (int) getResources().getDimension(R.dimen.dp_135));
        weightLayout.requestLayout();

        GeoJsonOptions options = new GeoJsonOptions();
        options.withTolerance(0.0000001f);

        // The layer and the "librarySelect" source are always added together, so checking the
        // layer alone tells whether both have to go before they are re-created.
        if (mapboxMap.getLayer("selectLayer") != null) {
            mapboxMap.removeLayer("selectLayer");
            mapboxMap.removeSource("librarySelect");
        }

        final GeoJsonSource geoJsonSource = new GeoJsonSource("librarySelect", options);

        // Only a polygon geometry gets the half-transparent green highlight; otherwise the new
        // source is never added to the map.
        if (feature.getGeometry() instanceof Polygon) {
            geoJsonSource.setGeoJson(feature);
            FillLayer selectLayer = new FillLayer("selectLayer", "librarySelect");
            selectLayer.withProperties(PropertyFactory.fillColor(getResources().getColor(R.color.green3))
            ).withProperties(PropertyFactory.fillOpacity(0.5f));
            mapboxMap.addSource(geoJsonSource);
            mapboxMap.addLayer(selectLayer);
        }
    }

    /**
     * Only the ok button is registered with this listener. The booking uses the user id from
     * UserUtils and the seat id chosen by the last valid tap.
     */
    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(selectedSeatId) || TextUtils.isEmpty(selectedSeatName)) return;
        presenter.order(UserUtils.getUserId(getContext()), selectedSeatId);
    }

    @Override
    public void onLocationSuccess(LatLng location) {
        MapboxMap mapboxMap = vectorMapView.getMapboxMap();
        if (mapboxMap == null) return;
    }

    /**
     * Turns the two known error codes into specific messages; any other code is shown as a number.
     */
    @Override
    public void onLocationError(LocationException locationException) {
        if (locationException.getErrorCode() == LocationException.NOT_READY) {
            ToastUtil.showShort(getContext(), "定位服务启动中");
        } else if (locationException.getErrorCode() == LocationException.NOT_IN_BOX) {
            ToastUtil.showShort(getContext(), "你当前不在学校范围内");
        } else {
            ToastUtil.showShort(getContext(), "定位失败:" + locationException.getErrorCode());
        }
    }
    /**
     * 楼层发生变化
     */
    @Override
    public void onFloorChange(int newFloor, int oldFloor) {

        // Waits 500 ms before acting. Floor index 1 reloads seats (when "roomName" is present) and
        // centres on ceterLatlan2. Every other index only centres on ceterLatlan1, and the seat
        // layers already drawn stay in place.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newFloor == 1){
                    if (getIntent().getStringExtra("roomName") != null) {
                        loadSeats();
                    }
                    vectorMapView.getMapboxMap().animateCamera(CameraUpdateFactory.newLatLng(ceterLatlan2),30);
                }else {
                    vectorMapView.getMapboxMap().animateCamera(CameraUpdateFactory.newLatLng(ceterLatlan1),30);
                }
            }
        }, 500);


    }

    @Override
    public void onFloorChangeError(Exception exception) {
        Log.e("info", "楼层切换失败");
    }

}
