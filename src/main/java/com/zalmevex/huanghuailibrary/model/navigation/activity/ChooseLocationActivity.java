/*
 * Lets the user pick a navigation start or end point by tapping an indoor map, then reports the
 * choice through EventBus. The intent's zoneid selects the map to load, and isStart chooses both
 * the button label and the marker image. initView builds the map and its overlays, and initData
 * then starts loading through LoadMapDataUtil. When loading ends, onLoadMapEnd fills the floor
 * list and enables the floor picker, and picking a floor switches the data keys. A map tap
 * replaces the markers with one start or end marker and shows the confirm bar, whose button posts
 * a LocationBean and closes the activity.
 */
package com.zalmevex.huanghuailibrary.model.navigation.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.github.lorsavan.utils.DensityUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.service.LocationService;
import com.zalmevex.huanghuailibrary.utils.LoadMapDataUtil;
import com.zalmevex.huanghuailibrary.utils.ZMapUtil;
import com.zalmevex.huanghuailibrary.view.LocationButton;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.mixlocation.MixLocation;

import java.util.ArrayList;
import java.util.List;

public class ChooseLocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadMapDataUtil.LoadMapDataListener, MapController.OnClickListener, MapPolygon.OnClickListener {
    private FloorMapView2 floorMapView;
    private View zoomIn, zoomOut;
    private LocationButton locationButton;// 是否开启定位
    TextView floorView;// 显示当前楼层
    private ListView floorListView;// 楼层listview
    private LoadMapDataUtil loadmaputil;
    /**
     * Data keys of the floor currently shown and sent with the chosen point; empty until
     * onLoadMapEnd sets it to the first floor's keys.
     */
    String dataKey = "";
    /**
     * Last tapped point as given by the map click handler; only that handler assigns it, and the
     * confirm button reads both elements.
     */
    double[] lanlat;
    private MapMarker locationMarker;// 定位覆盖物
    /**
     * Markers drawn on the map; each map tap clears it, which also drops any location marker added
     * earlier.
     */
    private ArrayList<MapMarker> markerList;
    private TextView LocationName;
    private String zoneid;
    private View chooseLocationBar;
    private Button setLocation;
    /**
     * True when picking a start point and false for an end point; read from the intent with false
     * as the default.
     */
    boolean isStart;

    /**
     * Animates the list height from its full expanded size down to 0 over one second, then shows
     * the floor label again when the animation ends.
     */
    private void ListHide(final ListView listView) { //收缩隐藏ListView
        // Full height is one row per adapter item plus one extra row, each 30dp plus the divider:
        // with 3 floors, 30dp as 60px and a 2px divider, it is 4 * 62 = 248px.
        ValueAnimator animator = ValueAnimator.ofInt((listView.getAdapter().getCount() + 1) * (DensityUtils.dp2px(getContext(), 30.0F) + listView.getDividerHeight()), 0);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                floorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Each frame writes the animated value into the layout height and requests layout so the
        // list actually resizes.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int height = (Integer) animator.getAnimatedValue();
                listView.getLayoutParams().height = height;
                listView.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Hides the floor label and grows the list from 0 to the same full height that ListHide starts
     * from, so the two animations mirror each other.
     */
    private void ListShow(final ListView listView) { //展开ListView
        floorView.setVisibility(View.GONE);
        ValueAnimator animator = ValueAnimator.ofInt(0, (listView.getAdapter().getCount() + 1) * (DensityUtils.dp2px(getContext(), 30.0F) + listView.getDividerHeight()));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int height = (Integer) animator.getAnimatedValue();
                listView.getLayoutParams().height = height;
                listView.requestLayout();
            }
        });
        animator.start();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_choose_location;
    }

    /**
     * Reads the intent extras, labels the confirm button and starts loading the map; it uses
     * setLocation and floorMapView, which are only created in initView, so initView must have run
     * first.
     */
    @Override
    public com.github.mvp.presenter.Presenter initData() {
        Intent intent = getIntent();
        zoneid = intent.getStringExtra("zoneid");
        isStart = intent.getBooleanExtra("isStart", false);
        if (isStart) {
            setLocation.setText("设为起点");
        } else {
            setLocation.setText("设为终点");
        }
        markerList = new ArrayList<>(2);
        loadmaputil = new LoadMapDataUtil(this, floorMapView, this, true);
        CarParkDataList.SinglePark single = new CarParkDataList.SinglePark();
        // parseInt throws NumberFormatException if zoneid is missing or not numeric.
        single.carparkid = Integer.parseInt(zoneid);
        // The keys are built by string concatenation, so zoneid "5" gives "ALL,5" and "ALL,5,510".
        loadmaputil.showMap(single, "ALL," + zoneid, "ALL," + zoneid
                + "," + zoneid + "10");
        return presenter;
    }

    /**
     * Builds the screen in code: the map fills the frame layout, then the confirm bar and the
     * floor and zoom controls are added on top in that order, and later views draw over earlier
     * ones.
     */
    @Override
    public void initView(View view) {
        getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        getToolbar().setNavigationIcon(R.drawable.keyboard_arrow_left);
        setTitle("地图选点");
        floorMapView = new FloorMapView2(getActivity());
        floorMapView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout mapContainer = (FrameLayout) findViewById(R.id.framelayout);
        mapContainer.addView(floorMapView);
        chooseLocationBar = View.inflate(getContext(), R.layout.map_choose_location, null);
        chooseLocationBar.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LocationName = (TextView) chooseLocationBar.findViewById(R.id.title);
        setLocation = (Button) chooseLocationBar.findViewById(R.id.yesBtn);
        mapContainer.addView(chooseLocationBar);
        ((Button) chooseLocationBar.findViewById(R.id.yesBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the tapped point with lanlat[1] passed before lanlat[0], plus isStart and
                // the current dataKey, then closes the screen.
                org.greenrobot.eventbus.EventBus.getDefault().post(new LocationBean("", lanlat[1], lanlat[0], isStart, dataKey));
                finish();
            }
        });
        View floor_choose = View.inflate(getContext(), R.layout.floor_choose_layout, null);
        zoomIn = floor_choose.findViewById(R.id.zoom_in);
        zoomOut = floor_choose.findViewById(R.id.zoom_out);
        locationButton = (LocationButton) floor_choose.findViewById(R.id.location_name);
        floorView = (TextView) floor_choose.findViewById(R.id.floor);
        floorListView = (ListView) floor_choose.findViewById(R.id.floor_listview);
        mapContainer.addView(floor_choose);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        floorListView.setOnItemClickListener(this);
        floorView.setOnClickListener(this);
        // The map's own floor view and zoom view are hidden because this screen supplies its own
        // controls.
        floorMapView.getFloorView().setVisibility(View.GONE);
        floorMapView.getLMap().showZoomView(false, null, null, null, null);
        // Map taps go to onClick(MapController, ...) below, which places the marker and shows the
        // confirm bar.
        floorMapView.getLMap().setOnMapClickListener(this);
        floorMapView.getLMap().setMapSurfaceHolderCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, final int width, final int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
        // The progress dialog opened here is dismissed in onLoadMapStart.
        com.github.lorsavan.libs.CustomProgressDialog.createDialog(getActivity(), "初始化中");
    }

    /**
     * Set once onLoadMapEnd has filled the floor adapter; until then a tap on the floor label only
     * shows a toast, since ListShow reads the adapter's count.
     */
    private boolean isLoadEnd = false;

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
                if (!isLoadEnd) {
                    ToastUtil.showShort(getContext(), "地图尚未加载完毕，请稍候!");
                    break;
                }
                ListShow(floorListView);
                break;
            case R.id.location_name:
                // Reads the last fix cached by LocationService; null means there is no fix yet, so
                // location is started and the user is asked to retry.
                MixLocation.MixLocationResult result = LocationService.mixLocationResult;
                if (result == null) {
                    ToastUtil.showShort(getApplicationContext(), "定位服务启动中，请稍后再试");
                    MixLocation.getInstance().startMixLocation();
                } else if ((result.latitude > 33.007478 && result.latitude < 33.009976) && (result.longitude > 114.001613 && result.longitude < 114.004153)) {
                    // Converts the fix, passed as {latitude, longitude}, to map world coordinates
                    // for the marker.
                    float[] worldPoint = ZMapUtil.map2World2f(floorMapView.getLMap(), new double[]{result.latitude, result.longitude});
                    // Removes the previous location marker so repeated taps keep a single location
                    // marker in the list.
                    if (null != locationMarker && null != markerList) {
                        markerList.remove(locationMarker);
                    }
                    locationMarker = new MapMarker(
                            worldPoint,//直接填入世界坐标
                            BitmapFactory.decodeResource(getResources(), R.drawable.map_location),//图片
                            ZMapUtil.pointRectF(getActivity(), 0, 0, 50, 50)//图片像素大小
                    );
                    markerList.add(locationMarker);
                    floorMapView.getLMap().refreshMapMarkersAsync(markerList);
                } else {
                    ToastUtil.showShort(getApplicationContext(), "您当前不在图书馆范围内");
                }
                break;
        }
    }

    @Override
    public void onDataKeysChangeStart() {
    }

    @Override
    public void onDataKeysChangeEnd(String dataKeys) {
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Loading has begun, so the initialization dialog from initView is closed.
     */
    @Override
    public void onLoadMapStart() {
        com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
    }

    @Override
    public void onLoadMapFristEnd(LoadMapDataUtil.InitInfos initInfos) {
    }

    /**
     * Builds the floor rows in the order of getDataInfoList, tagging with "1" the entry whose name
     * equals the current floor label and with "0" the rest; the adapter colors tagged rows with
     * the primary color.
     */
    @Override
    public void onLoadMapEnd() {
        List<String[]> floorList = new ArrayList<>();
        for (int i = 0; i < loadmaputil.getDataInfoList().size(); i++) {
            if (loadmaputil.getDataInfoList().get(i).name.equals(floorView.getText().toString())) {
                floorList.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "1"});
            } else {
                floorList.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "0"});
            }
        }
        com.joanzapata.android.QuickAdapter<String[]> adapter = new com.joanzapata.android.QuickAdapter<String[]>(getContext(), R.layout.floor_list_item, floorList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String[] item) {
                helper.setText(R.id.floor_name, item[0]);
                if (item[1].equals("1")) {
                    helper.setTextColorRes(R.id.floor_name, R.color.colorPrimary);
                } else {
                    helper.setTextColorRes(R.id.floor_name, R.color.black_overlay);
                }
            }
        };
        floorListView.setAdapter(adapter);
        // Starts with the first floor's data keys; get(0) throws if the info list is empty.
        dataKey = loadmaputil.getDataInfoList().get(0).dataKeys;
        // Enables the floor picker now that the adapter holds every floor.
        isLoadEnd = true;
    }

    /**
     * Collapses the list, shows the chosen floor name, rebuilds the highlight tags and switches
     * the map to that floor's data keys.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.floor_listview:
                com.joanzapata.android.QuickAdapter<String[]> adapter = (com.joanzapata.android.QuickAdapter<String[]>) parent.getAdapter();
                ListHide(floorListView);
                floorView.setText(adapter.getItem(position)[0]);
                List<String[]> floorList = new ArrayList<>();
                for (int i = 0; i < loadmaputil.getDataInfoList().size(); i++) {
                    if (loadmaputil.getDataInfoList().get(i).name.equals(floorView.getText().toString())) {
                        floorList.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "1"});
                    } else {
                        floorList.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "0"});
                    }
                }
                adapter.replaceAll(floorList);
                // Indexing the info list by the clicked position works because the adapter rows
                // were built in that same order.
                dataKey = loadmaputil.getDataInfoList().get(position).dataKeys;
                loadmaputil.onChangeDataKeys(dataKey);
                break;
        }
    }

    /**
     * Replaces all markers with one marker at the tapped world point, using the start or end image
     * by isStart, stores latLng for the confirm button and shows the bar with the coordinates.
     */
    @Override
    public void onClick(MapController mapController, float[] screenPoint, float[] worldPoint, double[] latLng) {
        markerList.clear();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The bounds are centered on the point: at density 2 they span -50..50 by -56..56 px, a
        // 100 by 112 px image.
        RectF markerBounds = new RectF(-25 * density, -28 * density, 25 * density, 28 * density);
        lanlat = latLng;
        if (isStart) {
            MapMarker marker0 = new MapMarker(
                    worldPoint,//直接填入世界坐标
                    BitmapFactory.decodeResource(getResources(), R.drawable.qidian),//图片
                    markerBounds//图片像素大小
            );
            markerList.add(marker0);
            floorMapView.getLMap().refreshMapMarkersAsync(markerList);
            // The label shows latLng[0] and then latLng[1] inside brackets.
            LocationName.setText("[" + latLng[0] + "," + latLng[1] + "]");
            chooseLocationBar.setVisibility(View.VISIBLE);
        } else {
            MapMarker marker1 = new MapMarker(
                    worldPoint,//直接填入世界坐标
                    BitmapFactory.decodeResource(getResources(), R.drawable.zhongdian),//图片
                    markerBounds//图片像素大小
            );
            markerList.add(marker1);
            floorMapView.getLMap().refreshMapMarkersAsync(markerList);
            LocationName.setText("[" + latLng[0] + "," + latLng[1] + "]");
            chooseLocationBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Polygon taps are accepted but do nothing.
     */
    @Override
    public void onClick(MapPolygon mapPolygon, float[] screenPoint, float[] worldPoint, double[] latLng) {
    }
}
