/*
 * Shows a parking-lot indoor map with a route between the start and end locations carried in the
 * launching intent's NavigationBean, drawn either as a walking or a driving route. initView builds
 * the map view and wires every control, then initData reads the extras, starts loading map data
 * through LoadMapDataUtil and creates a CarParkGuidUtil for route search. When loading ends,
 * onLoadMapEnd starts the search; on success the map switches to the start floor if needed and
 * refreshFloorItems draws lines, labels and markers. Picking a floor changes data keys, and
 * onDataKeysChangeEnd redraws. Markers live in the shared list returned by
 * loadmaputil.getMarkers(), so every redraw removes its previous markers first.
 */
package com.zalmevex.huanghuailibrary.model.navigation.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.DensityUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.map.viewInterface.Data2DInterface;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;
import com.zalmevex.huanghuailibrary.utils.CarParkGuidUtil;
import com.zalmevex.huanghuailibrary.utils.LoadMapDataUtil;
import com.zalmevex.huanghuailibrary.utils.Utils;
import com.zalmevex.huanghuailibrary.utils.ZMapUtil;
import com.zalmevex.huanghuailibrary.view.LocationButton;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.views.FloorMapView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for clicks, floor-list picks, map-loading progress, map taps and the
 * map surface, so all map events arrive in the methods below.
 */
public class NavigationResultActivity extends BaseActivity implements android.view.SurfaceHolder.Callback, View.OnClickListener, AdapterView.OnItemClickListener, Data2DInterface.ViewInterface, LoadMapDataUtil.LoadMapDataListener, MapController.OnClickListener, MapPolygon.OnClickListener {

    //地图
    private FloorMapView2 floorMapView;
    //地图的Controller
    private IconView back;
    /**
     * Clicking it only starts its progress indicator; the marker is placed by getGPS.
     */
    private LocationButton locationButton;
    private View zoomIn;
    private View zoomOut;
    private TextView choose_tv;
    private LinearLayout linearLayout;
    private IconView walk_img;
    private IconView drive_img;
    /**
     * Holds the route lines and labels produced by the route search; it is cleared before each new
     * search so old routes are not redrawn.
     */
    private FloorMapView2.FloorItemsManager floorItemsManager;


    /**
     * Shows the current floor as a 1-based label such as "2F"; it is hidden while floorListView is
     * open.
     */
    TextView ViewFloor;
    private MapMarker locationMarker;
    private MapMarker carMaker;
    private MapMarker endMaker;
    private MapMarker startMaker;
    private MapMarker personMaker;
    /**
     * Target the camera moves to in getGPS, used only while isLocation is true.
     */
    private double[] locLanlat;
    ListView floorListView;


    private String zoneid;
    private boolean isLocation = false;
    /**
     * setFloor stores the picked list position plus one here, while onDataKeysChangeEnd stores the
     * zero-based digit from the data keys.
     */
    private int nowFloor = 1;
    /**
     * Stays false until onLoadMapEnd, so the floor list cannot open before the floor data exists.
     */
    private boolean isLoadMapFinish = false;
    /**
     * Collects every label batch passed to refreshFloorItems; the labels actually drawn come from
     * the local list of the same name.
     */
    private ArrayList<MapLabel> labels = new ArrayList<>();

    NavigationBean navigationBean;

    LoadMapDataUtil loadmaputil;
    private CarParkGuidUtil guidutil;
    /**
     * Both coordinate arrays are ordered longitude first, then latitude, as the map calculator
     * expects.
     */
    double[] startLonlat;
    /**
     * Decides whether refreshFloorItems puts a car or a walker icon at the start point; the walk
     * and drive buttons only flip it, and a new route search waits for a click on choose_tv.
     */
    private boolean isCarNagrtive = false;
    double[] endLonlat;
    /**
     * Set only in onDataKeysChangeEnd, and compared in the search callback with the start floor id
     * to decide whether the floor must change.
     */
    String nowDataKeys;

    @Override
    public int getLayout() {
        return R.layout.activity_navigation_result;
    }

    @Override
    public com.github.mvp.presenter.Presenter initData() {
        // Expects the extras "zoneid" (a numeric string) and "NavigationBean"; a non-numeric
        // zoneid makes Integer.parseInt below throw.
        Intent intent = getIntent();
        zoneid = intent.getStringExtra("zoneid");
        navigationBean = (NavigationBean) intent.getSerializableExtra("NavigationBean");
        // The toggle shows the chosen mode with a white label and a non-clickable button, and
        // leaves the other mode clickable.
        if (navigationBean.isCarNagrtive()) {
            // Uses views assigned in initView, so initView must have run before this method.
            walk_img.setClickable(true);
            drive_img.setClickable(false);
            drive_img.setTextColor(getResources().getColor(R.color.white));
            walk_img.setTextColor(getResources().getColor(R.color.colorPrimaryPress));
            choose_tv.setText("开车去");
        } else {
            walk_img.setClickable(false);
            drive_img.setClickable(true);
            drive_img.setTextColor(getResources().getColor(R.color.colorPrimaryPress));
            walk_img.setTextColor(getResources().getColor(R.color.white));
            choose_tv.setText("走路去");
        }
        //加载地图数据
        loadmaputil = new LoadMapDataUtil(this, floorMapView, this, true);

        CarParkDataList.SinglePark singlePark = new CarParkDataList.SinglePark();
        singlePark.carparkid = Integer.parseInt(zoneid);
        floorItemsManager = floorMapView.getFloorItemManager();
        // With zoneid "5" the two key strings are "ALL,5" and "ALL,5,510", because zoneid and "10"
        // are joined as text, not added.
        loadmaputil.showMap(singlePark, "ALL," + zoneid, "ALL," + zoneid + "," + zoneid + "10");
        //导航
        guidutil = new CarParkGuidUtil(getActivity(), new CarParkGuidUtil.GuidRoadListener() {
            @Override
            public void onSearchRoadEnd(boolean issuccess) {
                if (issuccess == true) {
                    if (!nowDataKeys.equals(navigationBean.getStartLocation().getFloorId())) {
                        loadmaputil.onChangeDataKeys(navigationBean.getStartLocation().getFloorId());
                    }
                    refreshFloorItems();
                } else {
                    ToastUtil.showShort(getContext(), "导航失败!");
                }
            }

            @Override
            public void onGuidEndSelected() {

            }
        }, loadmaputil, floorMapView, zoneid);

        return presenter;
    }

    @Override
    public void initView(View view) {
        hideToolBar();
        back = (IconView) findViewById(R.id.black_tv);
        locationButton = (LocationButton) findViewById(R.id.location_name);

        zoomIn = findViewById(R.id.zoom_in);
        zoomOut = findViewById(R.id.zoom_out);
        choose_tv = (TextView) findViewById(R.id.choose_tv);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        walk_img = (IconView) findViewById(R.id.walk_img);
        drive_img = (IconView) findViewById(R.id.drive_img);
        ViewFloor = (TextView) findViewById(R.id.floor);
        ViewFloor.setOnClickListener(this);
        back.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
        walk_img.setOnClickListener(this);
        drive_img.setOnClickListener(this);
        choose_tv.setOnClickListener(this);

        // The map view is created in code and added to linearLayout; its own floor view and zoom
        // controls are hidden because this screen supplies its own floor label, floor list and
        // zoom buttons.
        floorMapView = new FloorMapView2(getActivity());
        floorMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(floorMapView);
        floorListView = (ListView) findViewById(R.id.floor_listview);
        floorListView.setOnItemClickListener(this);

        floorMapView.getFloorView().setVisibility(View.GONE);
        floorMapView.getLMap().showZoomView(false, null, null, null, null);
        floorMapView.getLMap().setOnMapClickListener(this);
        // Registers this activity for surface events; the three callbacks below are deliberately
        // empty.
        floorMapView.getLMap().setMapSurfaceHolderCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoom_out:
                floorMapView.getLMap().animateZoomIn();
                break;
            case R.id.zoom_in:
                floorMapView.getLMap().animateZoomOut();
                break;
            case R.id.floor:
                // The floor list can open only after onLoadMapEnd has set the flag; before that a
                // wait toast is shown.
                if (isLoadMapFinish) {
                    showAllFloor();
                } else {
                    ToastUtil.showShort(getContext(), "地图未初始化完成,请稍后...");
                }
                break;
            case R.id.location_name:
                locationButton.showProgress();
                break;
            case R.id.black_tv:
                finish();
                break;
            case R.id.choose_tv:
                // Searches again with the coordinates from the bean, but uses the combined
                // "ALL,zone,zone10" keys for both ends instead of the floor ids used in
                // onLoadMapEnd.
                startLonlat = new double[]{navigationBean.getStartLocation().getLon(), navigationBean.getStartLocation().getLat()};
                endLonlat = new double[]{navigationBean.getEndLocation().getLon(), navigationBean.getEndLocation().getLat()};
                // Clears the previous route from the floor items before the new search fills it.
                floorItemsManager.clear();
                guidutil.startSearchRoad("ALL," + zoneid + "," + zoneid + "10", startLonlat, "ALL," + zoneid + "," + zoneid + "10", endLonlat);
                break;
            case R.id.walk_img:
                walk_img.setClickable(false);
                drive_img.setClickable(true);
                drive_img.setTextColor(getResources().getColor(R.color.colorPrimaryPress));
                walk_img.setTextColor(getResources().getColor(R.color.white));
                choose_tv.setText("走路去");
                isCarNagrtive = false;
                break;
            case R.id.drive_img:
                drive_img.setClickable(false);
                walk_img.setClickable(true);
                drive_img.setTextColor(getResources().getColor(R.color.white));
                walk_img.setTextColor(getResources().getColor(R.color.colorPrimaryPress));
                choose_tv.setText("开车去");
                isCarNagrtive = true;
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.floor_listview://地图切换楼层
                setFloor(position);
                // The list position is used directly as an index into getDataInfoList, so the
                // adapter rows must stay in the same order as that list.
                loadmaputil.onChangeDataKeys(loadmaputil.getDataInfoList().get(position).dataKeys);
                break;

            default:
                break;
        }
    }

    @Override
    public void setFloor(int floor) {
        ListHide(floorListView);
        nowFloor = floor + 1;
        ViewFloor.setText(nowFloor + "F");
    }

    @Override
    public void showAllFloor() {
        // With only one floor the list never opens and the label stays visible.
        if (loadmaputil.getDataInfoList().size() == 1) {
            return;
        }
        ViewFloor.setVisibility(View.GONE);
        floorListView.setVisibility(View.VISIBLE);
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < loadmaputil.getDataInfoList().size(); i++) {
            // A row is highlighted only when its name equals the label text exactly; "1" marks the
            // current floor and "0" any other.
            if (loadmaputil.getDataInfoList().get(i).name.equals(ViewFloor.getText().toString())) {
                list.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "1"});
            } else {
                list.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "0"});
            }
        }
        com.joanzapata.android.QuickAdapter<String[]> adapter = new com.joanzapata.android.QuickAdapter<String[]>(getContext(), R.layout.floor_list_item, list) {
            @Override
            protected void convert(com.joanzapata.android.BaseAdapterHelper helper, String[] item) {
                helper.setText(R.id.floor_name, item[0]);
                if (item[1].equals("1")) {
                    helper.setTextColorRes(R.id.floor_name, R.color.colorPrimary);
                } else {
                    helper.setTextColorRes(R.id.floor_name, R.color.black_overlay);
                }
            }
        };
        floorListView.setAdapter(adapter);
        ListShow(floorListView);
    }

    private void ListShow(final ListView view) {
        // Target height is (row count + 1) times (divider + 30dp), capped at 200dp. At density 3
        // with a 1px divider, three rows give 3*91 + 1 + 90 = 364px, below the 600px cap, while
        // eight rows give 819px, which is capped to 600.
        int max = DensityUtils.dp2px(getContext(), 200);
        int finalheight = view.getAdapter().getCount() * (view.getDividerHeight() + DensityUtils.dp2px(getContext(), 30)) + view.getDividerHeight() + DensityUtils.dp2px(getContext(), 30);
        ValueAnimator valueAnimator;
        if (max > finalheight) {
            valueAnimator = ValueAnimator.ofInt(0, finalheight);
        } else {
            valueAnimator = ValueAnimator.ofInt(0, max);
        }
        valueAnimator.setDuration(1000);
        // Each frame writes the animated height into the layout params and asks for a new layout,
        // so the list grows from zero over one second.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        });
        valueAnimator.start();
    }

    /**
     * Collapses from the same height ListShow computed; it needs an adapter, which exists because
     * it runs only after a row was picked.
     */
    private void ListHide(final ListView view) {
        int max = DensityUtils.dp2px(getContext(), 200);
        int finalheight = view.getAdapter().getCount() * (view.getDividerHeight() + DensityUtils.dp2px(getContext(), 30)) + view.getDividerHeight() + DensityUtils.dp2px(getContext(), 30);
        ValueAnimator valueAnimator;
        if (max > finalheight) {
            valueAnimator = ValueAnimator.ofInt(finalheight, 0);
        } else {
            valueAnimator = ValueAnimator.ofInt(max, 0);
        }
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Swaps the list back to the floor label only after the collapse ends, so the list
            // stays visible while it shrinks.
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewFloor.setVisibility(View.VISIBLE);
                floorListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        });
        valueAnimator.start();
    }

    /**
     * Moves the camera to locLanlat once when isLocation is set, then clears the flag. It converts
     * the lon/lat pair into map world coordinates and replaces any earlier location marker in the
     * shared list before redrawing. Any exception is printed and ignored.
     */
    private void getGPS(double[] lonLat) {
        try {
            float worldPoint[] = new float[2];
            if (isLocation) {
                floorMapView.getLMap().animateToLonlat(locLanlat);
            }
            isLocation = false;
            floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(lonLat, worldPoint);
            if (loadmaputil.getMarkers().contains(locationMarker)) {
                loadmaputil.getMarkers().remove(locationMarker);
            }
            locationMarker = new MapMarker(worldPoint, Utils.getInstance().stringToBitMap("gps_location", "drawable", getContext()), ZMapUtil.getRectF(getActivity()));
            loadmaputil.getMarkers().add(locationMarker);
            floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());
            floorMapView.getLMap().refreshMapAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMapStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onLoadMapFristEnd(LoadMapDataUtil.InitInfos initInfos) {

    }

    @Override
    public void onLoadMapEnd() {
        isLoadMapFinish = true;
        isCarNagrtive = navigationBean.isCarNagrtive();
        startLonlat = new double[]{navigationBean.getStartLocation().getLon(), navigationBean.getStartLocation().getLat()};
        endLonlat = new double[]{navigationBean.getEndLocation().getLon(), navigationBean.getEndLocation().getLat()};
        Log.i("info", navigationBean.getStartLocation().getFloorId() + "****" + navigationBean.getEndLocation().getFloorId());
        floorItemsManager.clear();
        guidutil.startSearchRoad(navigationBean.getStartLocation().getFloorId(), startLonlat, navigationBean.getEndLocation().getFloorId(), endLonlat);
    }

    final void refreshFloorItems() {
        // The lines drawn are those held by floorItemsManager, so they reflect whichever search
        // last filled it.
        ArrayList<MapLine> lines = floorItemsManager.getLines();
        ArrayList<MapLabel> labels = floorItemsManager.getLabels();
        floorMapView.getLMap().refreshMapLinesAsync(lines);
        // Removes the markers from the previous call so repeated redraws do not stack duplicate
        // start, end, car or walker icons in the shared list.
        if (loadmaputil.getMarkers().contains(startMaker)) {
            loadmaputil.getMarkers().remove(startMaker);
        }
        if (loadmaputil.getMarkers().contains(endMaker)) {
            loadmaputil.getMarkers().remove(endMaker);
        }
        if (loadmaputil.getMarkers().contains(carMaker)) {
            loadmaputil.getMarkers().remove(carMaker);
        }
        if (loadmaputil.getMarkers().contains(personMaker)) {
            loadmaputil.getMarkers().remove(personMaker);
        }
        if (labels != null && labels.size() > 0) {
            this.labels.addAll(labels);
        }

        float startPos[] = new float[2];
        float endtPos[] = new float[2];
        floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(startLonlat, startPos);
        floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(endLonlat, endtPos);
        // Start and end pins use the larger rectangle, and the mode icon uses the smaller one
        // placed at the same start position.
        RectF rectF = ZMapUtil.pointRectF(getActivity(), 30, 30, 10, 10);
        RectF rectFsmall = ZMapUtil.pointRectF(getActivity(), 5, 5, 15, 15);
        startMaker = new MapMarker(startPos, Utils.getInstance().stringToBitMap("qidian", "drawable", getActivity()), rectF);
        endMaker = new MapMarker(endtPos, Utils.getInstance().stringToBitMap("zhongdian", "drawable", getActivity()), rectF);
        loadmaputil.getMarkers().add(startMaker);
        loadmaputil.getMarkers().add(endMaker);
        // Adds exactly one mode icon per call, a car when driving and a walker otherwise.
        if (isCarNagrtive) {
            carMaker = new MapMarker(startPos, Utils.getInstance().stringToBitMap("che", "drawable", getActivity()), rectFsmall);
            loadmaputil.getMarkers().add(carMaker);
        } else {
            personMaker = new MapMarker(startPos, Utils.getInstance().stringToBitMap("xingren", "drawable", getActivity()), rectFsmall);
            loadmaputil.getMarkers().add(personMaker);
        }

        // Sends the whole shared list, so markers added by other code, such as the location marker
        // from getGPS, are redrawn too.
        floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());


        floorMapView.getLMap().refreshMapLabelsAsync(labels);
    }

    @Override
    public void onDataKeysChangeStart() {

    }

    @Override
    public void onDataKeysChangeEnd(String dataKeys) {
        nowFloor = Integer.parseInt(dataKeys.substring(dataKeys.length() - 1, dataKeys.length()));
        floorMapView.getFloorView().setCurrentDataInfo(loadmaputil.getDataInfoList().get(nowFloor));
        ViewFloor.setText(nowFloor + 1 + "F");
        // Stored before the redraw so the next search callback sees the floor now on screen.
        nowDataKeys = dataKeys;
        refreshFloorItems();
    }

    @Override
    public void onClick(MapController mapController, float[] screenPoint, float[] worldPoint, double[] latLng) {

    }

    @Override
    public void onClick(MapPolygon mapPolygon, float[] screenPoint, float[] worldPoint, double[] latLng) {

    }
}
