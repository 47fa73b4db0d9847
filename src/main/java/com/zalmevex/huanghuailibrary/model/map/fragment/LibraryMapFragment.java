/*
 * Shows an indoor library map inside a fragment and draws search results, a position marker and an
 * event-driven book marker on it. initView binds the widgets and asks LoadMapDataUtil to load the
 * map for zone 1004. That utility owns the shared marker list: every feature adds to it or removes
 * from it, then pushes the whole list to the map with refreshMapMarkersAsync. Search and
 * navigation run in other activities started for a result, and onActivityResult turns the returned
 * beans into a result panel and markers. MixLocation fixes are drawn only when they fall inside a
 * fixed coordinate box. A floor picker list and a draggable result panel are sized and animated
 * from the gap between the navigation button and the zoom-out button.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.DensityUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.libs.WaveLoadingView;
import com.zalmevex.huanghuailibrary.model.map.viewInterface.Data2DInterface;
import com.zalmevex.huanghuailibrary.model.navigation.activity.NavigationOptionsActivity;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;
import com.zalmevex.huanghuailibrary.model.search.activity.MapSearchActivity;
import com.zalmevex.huanghuailibrary.model.search.bean.OrganizationBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;
import com.zalmevex.huanghuailibrary.utils.LoadMapDataUtil;
import com.zalmevex.huanghuailibrary.utils.Utils;
import com.zalmevex.huanghuailibrary.utils.ZMapUtil;
import com.zalmevex.huanghuailibrary.view.LocationButton;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.mixlocation.MixLocation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own listener for clicks, touches, list items, map taps and location callbacks, so
 * each handler switches on the view id to tell the sources apart.
 */
public class LibraryMapFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, Data2DInterface.ViewInterface,
        MapController.OnClickListener, MixLocation.MixLocationCallback {
    /**
     * One-based floor number shown on the floor button; setFloor turns list position 0 into 1.
     */
    private int nowFloor = 1;
    private FloorMapView2.FloorItemsManager floorItemsManager;
    BDLocation bdLocation;
    private double[] locLanlat;
    private IconView btnSearchBack;
    private View ViewZoomOut;
    private View ViewZoomIn;
    private LocationButton btnLocation;
    private View btnNavigation;
    private View btnChangeSchool;
    TextView ViewFloor;
    ListView floorListView;
    private IconView searchEditDel;
    private ListView reslutListView;
    private RelativeLayout resultBar;
    WaveLoadingView waveLoadingView;
    private LinearLayout contentView;
    FloorMapView2 floorMapView;
    View clearView;
    private TextView editSearch;
    /**
     * Markers from the latest search. They are also added to the utility's shared list, and this
     * separate list is what lets setMapMaker take only them back out.
     */
    private ArrayList<MapMarker> mapMarkers = new ArrayList<>();
    /**
     * Route end points stored as {longitude, latitude}; onActivityResult replaces both from a
     * returned NavigationBean.
     */
    private double[] startLonlat = new double[]{104.12014, 30.61308};
    private double[] endLonlat = new double[]{104.12014, 30.61308};
    LoadMapDataUtil loadmaputil;

    /**
     * Read by the floor button: while false, a tap only shows a toast instead of opening the floor
     * list.
     */
    boolean isLoadMapFinish = false;
    boolean isLoadMapFristFinish = false;
    private boolean isLocation = false;
    ArrayList<MapLabel> labels = new ArrayList<>();
    Handler handler = new Handler(new LoadingHandlerCallback(this));

    /**
     * Collapses a list by animating its height to zero over one second. The start height is the
     * smaller of two values: the free gap (zoom-out top minus navigation bottom minus 20dp) and
     * the summed row height. ListHideUpdateListener writes the heights and ListHideEndListener
     * does the end work.
     */
    private void ListHide(final ListView listView) {
        int height = ViewZoomOut.getTop() - btnNavigation.getBottom() - DensityUtils.dp2px(getContext(), 20);
        int listHeight = 0;
        // The loop runs count + 1 times, so with 3 floors it sums four 30dp rows plus their
        // dividers.
        for (int i = 0; i <= listView.getAdapter().getCount(); i++) {
            listHeight = listHeight + DensityUtils.dp2px(getContext(), 30) + listView.getDividerHeight();
        }
        ValueAnimator valueAnimator;
        // If the rows would not fit between the two buttons, the gap is used as the start height
        // instead.
        if (height > listHeight) {
            valueAnimator = ValueAnimator.ofInt(listHeight, 0);
        } else {
            valueAnimator = ValueAnimator.ofInt(height, 0);
        }
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new ListHideEndListener(this));
        valueAnimator.addUpdateListener(new ListHideUpdateListener(this, listView));
        valueAnimator.start();
    }

    /**
     * Mirror of ListHide, growing from 0 to the same clamped height. It has no end listener, so
     * the list simply stays at its final height.
     */
    private void ListShow(ListView listView) {
        int height = ViewZoomOut.getTop() - btnNavigation.getBottom() - DensityUtils.dp2px(getContext(), 20);
        int listHeight = 0;
        for (int i = 0; i <= listView.getAdapter().getCount(); i++) {
            listHeight = listHeight + DensityUtils.dp2px(getContext(), 30) + listView.getDividerHeight();
        }

        ValueAnimator valueAnimator;
        if (height > listHeight) {
            valueAnimator = ValueAnimator.ofInt(0, listHeight);
        } else {
            valueAnimator = ValueAnimator.ofInt(0, height);
        }
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ListShowUpdateListener(this, listView));
        valueAnimator.start();
    }

    /**
     * Returns true only if the device has BLE and, on API 18 and later, the adapter enable request
     * succeeds. Older APIs pass as soon as the manager exists, and a null BluetoothManager gives
     * false. Missing BLE shows an alert; a failed enable shows the custom dialog.
     */
    private boolean checkBle() {
        // 检查设备是否支持BLE4.0
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("签到失败");
            builder.setMessage("当前蓝牙不足4.0");
            builder.setNeutralButton("确定", null);
            builder.create().show();
            return false;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) getView().getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                // enable() reports whether turning the radio on could be started; true does not
                // mean the adapter is already on.
                boolean enable = bluetoothManager.getAdapter().enable();
                if (!enable) {
                    showDesignErrorDialog();
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_2d_map;
    }

    @Override
    public Presenter initData() {
        return presenter;
    }

    int carparkid;

    /**
     * All widget wiring is done before the map load starts at the end, because LoadMapDataUtil
     * receives floorMapView and the listeners when it is constructed.
     */
    @Override
    public void initView(View view) {
        // The zone id is also sent as the zoneid extra to the search and navigation activities.
        carparkid = 1004;
        Filepath = "library";
        btnSearchBack = (IconView) view.findViewById(R.id.map_search_back);
        ViewZoomOut = view.findViewById(R.id.zoom_out);
        ViewZoomIn = view.findViewById(R.id.zoom_in);
        btnLocation = (LocationButton) view.findViewById(R.id.location_name);
        btnNavigation = view.findViewById(R.id.navigation);
        btnChangeSchool = view.findViewById(R.id.school);
        clearView = view.findViewById(R.id.clear);
        waveLoadingView = (WaveLoadingView) view.findViewById(R.id.waveLoadingView);
        ViewFloor = (TextView) view.findViewById(R.id.floor);
        contentView = (LinearLayout) view.findViewById(R.id.content_view);
        floorListView = (ListView) view.findViewById(R.id.floor_listview);
        editSearch = (TextView) view.findViewById(R.id.edit_search);
        reslutListView = (ListView) view.findViewById(R.id.result_list_view);
        resultBar = (RelativeLayout) view.findViewById(R.id.result_bar);
        floorMapView = (FloorMapView2) view.findViewById(R.id.floorMapView);
        btnLocation.hideProgress();
        clearView.setOnClickListener(this);
        btnNavigation.setOnClickListener(this);
        btnChangeSchool.setOnClickListener(this);
        ViewZoomIn.setOnClickListener(this);
        ViewZoomOut.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        floorListView.setOnItemClickListener(this);
        btnSearchBack.setOnClickListener(this);
        ViewFloor.setOnClickListener(this);
        waveLoadingView.setVisibility(View.VISIBLE);
        editSearch.setOnTouchListener(this);
        resultBar.setOnTouchListener(this);
        // The map view's own floor selector is hidden; floors are chosen through ViewFloor and
        // floorListView instead.
        floorMapView.getFloorView().setVisibility(View.GONE);
        floorItemsManager = floorMapView.getFloorItemManager();
        // Built-in zoom controls are turned off; the zoom_in and zoom_out views drive zoom through
        // onClick.
        floorMapView.getLMap().showZoomView(false, null, null, null, null);
        floorMapView.getLMap().setOnMapClickListener(this);
        floorMapView.getLMap().showProgressAsync(false);
        loadmaputil = new LoadMapDataUtil(loadMapDataListener, floorMapView, carberthlistener, true);
        CarParkDataList.SinglePark singlePark = new CarParkDataList.SinglePark();
        singlePark.carparkid = carparkid;

        // mapFilePath is static, so it is set before showMap and set again before opening
        // navigation, so the other screen reads the same folder.
        LoadMapDataUtil.mapFilePath = Filepath;
        // With carparkid 1004 the two key strings are "ALL,1004" and "ALL,1004,100410", because
        // the trailing "10" is joined as text, not added.
        loadmaputil.showMap(singlePark, "ALL," + carparkid, "ALL," + carparkid + "," + carparkid + "10");


    }

    /**
     * Branches on resultCode: 100 carries a search result list and 101 a navigation choice. The
     * 102 branch and the requestCode 103 branch only read their extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            // The list feeds both the result panel and the markers. The first entry's name becomes
            // the search text and makes the back button visible.
            List<SearchBean> organizationBeans = data.getParcelableArrayListExtra("SearchBeans");
            setOrganizationList(organizationBeans);
            setMapMaker(organizationBeans);
            if (organizationBeans.size() != 0) {
                editSearch.setText(organizationBeans.get(0).getName());
                btnSearchBack.setVisibility(View.VISIBLE);
            }

        } else if (resultCode == 101) {
            NavigationBean navigationBean = (NavigationBean) data.getSerializableExtra("NavigationBean");
            isCarNagrtive = navigationBean.isCarNagrtive();
            // Kept in {lon, lat} order to match the lonlat arrays the map calls take.
            startLonlat = new double[]{navigationBean.getStartLocation().getLon(), navigationBean.getStartLocation().getLat()};
            endLonlat = new double[]{navigationBean.getEndLocation().getLon(), navigationBean.getEndLocation().getLat()};
        } else if (resultCode == 102) {
            OrganizationBean organizationBean = (OrganizationBean) data.getSerializableExtra("OrganizationBean");

        } else if (requestCode == 103) {
            SearchResultBean searchResultBean = (SearchResultBean) data.getSerializableExtra("SearchResultBean");
        }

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
                if (isLoadMapFinish) {
                    showAllFloor();
                } else {
                    ToastUtil.showShort(getContext(), "地图未初始化完成,请稍后...");
                }
                break;
            // Location needs Bluetooth first. It then reuses the last fix accepted by
            // onGetMixLocationResult rather than waiting for a new one; with no fix yet, it
            // reports that the user is outside the campus.
            case R.id.location_name:
                if (checkBle()) {
                    isLocation = true;
                    btnLocation.showProgress();
                    if (mixLocationResult != null) {
                        float[] locMapPoint = ZMapUtil.map2World2f(floorMapView.getLMap(), new double[]{mixLocationResult.longitude, mixLocationResult.latitude});
                        // The old location marker is removed before the new one is added, so
                        // repeated taps do not stack markers in the shared list.
                        if (locationMarker != null) {
                            loadmaputil.getMarkers().remove(locationMarker);
                        }
                        locationMarker = new MapMarker(
                                locMapPoint, BitmapFactory.decodeResource(getResources(), R.drawable.map_location),
                                ZMapUtil.pointRectF(getActivity(), 0, 0, 50, 50));
                        loadmaputil.getMarkers().add(locationMarker);
                        floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());
                        floorMapView.getLMap().animateToLonlat(new double[]{mixLocationResult.longitude, mixLocationResult.latitude});
                        clearView.setVisibility(View.VISIBLE);
                        btnLocation.hideProgress();
                    } else {
                        btnLocation.hideProgress();
                        ToastUtil.showShort(getContext(), "您当前不在学校范围内！");
                    }
                }
                break;
            case R.id.navigation:
                LoadMapDataUtil.mapFilePath = Filepath;
                startActivityForResult(new Intent(getContext(), NavigationOptionsActivity.class).putExtra("zoneid", carparkid + ""), 1);
                break;
            case R.id.map_search_back:
                clearData();
                editSearch.setText("");
                btnSearchBack.setVisibility(View.GONE);
                // Clears the current results before reopening search with request code 0.
                startActivityForResult(new Intent(getContext(), MapSearchActivity.class).putExtra("zoneid", carparkid + ""), 0);
                break;
            // Same teardown as clearData, plus resetting the search text and the back button, so
            // the map returns to its unsearched state.
            case R.id.clear:

                labels.clear();
                loadmaputil.clearMakers();
                floorMapView.getLMap().refreshMapLabelsAsync(labels);
                floorMapView.getLMap().refreshMapLinesAsync(null);
                floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());
                clearView.setVisibility(View.GONE);
                if (reslutListView.getAdapter() != null) {
                    reslutListView.getLayoutParams().height = 0;
                    reslutListView.requestLayout();
                    ((com.joanzapata.android.QuickAdapter) reslutListView.getAdapter()).clear();
                }
                resultBar.setVisibility(View.GONE);
                editSearch.setText("");
                btnSearchBack.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Empties the labels, the utility markers and the route lines and pushes the empty sets to the
     * map. It then collapses the result list to zero height and clears its adapter.
     */
    private void clearData() {
        labels.clear();
        loadmaputil.clearMakers();
        floorMapView.getLMap().refreshMapLabelsAsync(labels);
        floorMapView.getLMap().refreshMapLinesAsync(null);
        floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());
        clearView.setVisibility(View.GONE);


        if (reslutListView.getAdapter() != null) {
            reslutListView.getLayoutParams().height = 0;
            reslutListView.requestLayout();
            ((com.joanzapata.android.QuickAdapter) reslutListView.getAdapter()).clear();
        }

        resultBar.setVisibility(View.GONE);


    }

    /**
     * Replaces the previous search markers with one marker per bean. The first bean also moves the
     * camera, switches the map to that bean's floor via stringToFloorInfo on its id, and sets the
     * floor label, so list order decides which floor is shown.
     */
    private void setMapMaker(List<SearchBean> organizationBeans) {
        clearView.setVisibility(View.VISIBLE);
        // Old markers are removed only if every one is still in the shared list; a clear in
        // between has already dropped them.
        if (loadmaputil.getMarkers().containsAll(mapMarkers))
            loadmaputil.getMarkers().removeAll(mapMarkers);
        mapMarkers.clear();
        for (int i = 0; i < organizationBeans.size(); i++) {
            float[] mapFloat = new float[2];
            MapMarker marker;
            if (i == 0) {
                floorMapView.getLMap().animateToLonlat(organizationBeans.get(i).getLocation());
                loadmaputil.onChangeDataKeys(loadmaputil.stringToFloorInfo(organizationBeans.get(i).getId()).dataKeys);
                ViewFloor.setText(loadmaputil.stringToFloorInfo(organizationBeans.get(i).getId()).name);
            }
            // Converts the bean's map coordinate into world coordinates, written into mapFloat.
            floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(organizationBeans.get(i).getLocation(),mapFloat);
            marker = new MapMarker(
                    mapFloat,
                    Utils.getInstance().stringToBitMap("bz1", "drawable", getContext()),
                    ZMapUtil.pointRectF(getActivity(), 15, 35, 15, 0));
            mapMarkers.add(marker);
        }
        // Markers are pushed to the map once, after the loop, not once per bean.
        loadmaputil.getMarkers().addAll(mapMarkers);
        floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());
        floorMapView.getLMap().refreshMapAsync();
    }

    /**
     * A null list only shows an error toast. Otherwise the panel height is rows times 70dp, so 3
     * results give 210dp, and the bar appears only when there is at least one result.
     */
    final void setOrganizationList(List<SearchBean> organizationBeans) {
        if (organizationBeans == null) {
            ToastUtil.showShort(getContext(), "数据错误");
        } else {
            SearchBeanAdapter adapter = new SearchBeanAdapter(this, getContext(), R.layout.map_search_result_item, organizationBeans);
            reslutListView.setAdapter(adapter);
            int height = reslutListView.getAdapter().getCount() * DensityUtils.dp2px(getContext(), 70);
            reslutListView.getLayoutParams().height = height;
            reslutListView.requestLayout();
            if (organizationBeans.size() != 0)
                resultBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wraps a single result in a one-item list so the same per-row sizing applies, giving a panel
     * one 70dp row tall.
     */
    private void setSearchBean(SearchResultBean resultBean) {
        resultBar.setVisibility(View.VISIBLE);
        List<SearchResultBean> organizationBeans = new ArrayList<>();
        organizationBeans.add(resultBean);
        SearchResultBeanAdapter adapter = new SearchResultBeanAdapter(this, getContext(), R.layout.map_search_result_item, organizationBeans);
        reslutListView.setAdapter(adapter);
        int height = reslutListView.getAdapter().getCount() * DensityUtils.dp2px(getContext(), 70);
        reslutListView.getLayoutParams().height = height;
        reslutListView.requestLayout();
        if (organizationBeans.size() != 0)
            resultBar.setVisibility(View.VISIBLE);
    }

    /**
     * A tap on the map closes the floor list; showAllFloor sets ViewFloor to GONE when it opens
     * that list.
     */
    @Override
    public void onClick(MapController mapCtrl, float[] pointAtFloorMap, float[] pointAtRealMap, double[] pointAtMap) {
        if (ViewFloor.getVisibility() == View.GONE)
            ListHide(floorListView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so setMarker receives Message events for the whole
        // life of the fragment.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map base URL is a static value, set here before super.onCreateView runs.
        URLUtil.rootURL = getString(R.string.map_url);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Also detaches this fragment from the MixLocation singleton, so no more location
        // callbacks arrive after destroy.
        MixLocation.getInstance().removeListener(this);


    }

    @Override
    public void onGetMixLocationError(ArrayList<Integer> arrayList) {

    }

    @Override
    public void onGetMixLocationMapKey(String key, MixLocation.LocationWay locationWay) {

    }

    /**
     * A fix that passes the box is stored for the location button and drawn at once, replacing any
     * earlier location marker. Fixes outside the box are dropped, and the last accepted fix stays
     * in place.
     */
    @Override
    public void onGetMixLocationResult(MixLocation.MixLocationResult mLLocationResult, MixLocation.LocationWay locationWay) {
        // only accept locations inside the library area
        if (mLLocationResult.latitude>33.007478 && mLLocationResult.latitude<33.009976 &&mLLocationResult.longitude>114.001613 &&mLLocationResult.longitude<114.004153){
            mixLocationResult = mLLocationResult;
            {
                float[] locMapPoint = ZMapUtil.map2World2f(floorMapView.getLMap(), new double[]{mixLocationResult.longitude, mixLocationResult.latitude});
                if (locationMarker != null) {
                    loadmaputil.getMarkers().remove(locationMarker);
                }
                locationMarker = new MapMarker(
                        locMapPoint, BitmapFactory.decodeResource(getResources(), R.drawable.map_location),
                        ZMapUtil.pointRectF(getActivity(), 0, 0, 50, 50));
                loadmaputil.getMarkers().add(locationMarker);
                floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());
            }
            // The camera follows only the first accepted fix; nothing in this class resets isMove,
            // so later fixes move the marker without panning.
            if (!isMove) {
                isMove = true;
                floorMapView.getLMap().animateToLonlat(new double[]{mixLocationResult.longitude, mixLocationResult.latitude});
            }
            clearView.setVisibility(View.VISIBLE);
            btnLocation.hideProgress();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.floor_listview:
                setFloor(position);
                loadmaputil.onChangeDataKeys(loadmaputil.getDataInfoList().get(position).dataKeys);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Static flag set on every start so room names are drawn.
        LoadMapDataUtil.isShowRoomText = true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Always returns true, consuming every event on the search text and the result bar. The search
     * text opens MapSearchActivity only on ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit_search:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startActivityForResult(new Intent(getContext(), MapSearchActivity.class).putExtra("zoneid", carparkid + ""), 0);
                }
                break;
            case R.id.result_bar:
                if (reslutListView.getAdapter() != null) {
                    // height is the panel's natural size at 70dp per row; baseHeight is the
                    // content area, used as the upper bound.
                    int height = reslutListView.getAdapter().getCount() * DensityUtils.dp2px(getContext(), 70);


                    int baseHeight = contentView.getMeasuredHeight();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // getY is relative to the bar, so dragging up gives a negative value
                            // and grows the list. The change is applied only if the new height
                            // stays above 0 and below baseHeight minus 20dp.
                            int value = (int) event.getY();
                            if (reslutListView.getLayoutParams().height - value < baseHeight - DensityUtils.dp2px(getContext(), 20) && reslutListView.getLayoutParams().height - value > 0) {
                                reslutListView.getLayoutParams().height = reslutListView.getLayoutParams().height - value;
                                reslutListView.requestLayout();
                            }
                            floorListView.getLayoutParams().height = ViewZoomOut.getTop() - btnNavigation.getBottom() - DensityUtils.dp2px(getContext(), 20);
                            floorListView.requestLayout();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Snaps the panel on release. With baseHeight 1000px and density 2,
                            // the threshold is (1000 - 160) / 2 = 420. A 500px list expands to
                            // 960px; with 2 results (280px), a 300px list snaps to 280; a 200px
                            // list closes to 0.
                            if (reslutListView.getLayoutParams().height > (baseHeight - DensityUtils.dp2px(getContext(), 80)) / 2) {
                                reslutListView.getLayoutParams().height = baseHeight - DensityUtils.dp2px(getContext(), 20);
                            } else if (reslutListView.getLayoutParams().height < (baseHeight - DensityUtils.dp2px(getContext(), 80)) / 2 && reslutListView.getLayoutParams().height >= height) {
                                reslutListView.getLayoutParams().height = height;
                            } else {
                                reslutListView.getLayoutParams().height = 0;
                            }
                            reslutListView.requestLayout();
                            // The floor list's maximum height uses 80dp here, against 20dp during
                            // the drag.
                            floorListView.getLayoutParams().height = ViewZoomOut.getTop() - btnNavigation.getBottom() - DensityUtils.dp2px(getContext(), 80);
                            floorListView.requestLayout();
                            break;
                    }
                }
                break;
        }

        return true;
    }

    @Override
    public void setFloor(int floor) {
        ListHide(floorListView);
        nowFloor = floor + 1;
        ViewFloor.setText(nowFloor + "F");
    }

    /**
     * Field initializers run at construction, before initView, so this listener and
     * carberthlistener exist when LoadMapDataUtil is created.
     */
    private LoadMapDataUtil.LoadMapDataListener loadMapDataListener = new MapLoadListener(this);

    /**
     * Receives posted Message events on the main thread and handles only those whose bundle
     * message is "mapMarker". A floor of -1, also the default when the key is absent, keeps the
     * current floor; any other value is a zero-based index into getDataInfoList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMarker(Message msg) {
        if (msg.getData().getString("message", "").equals("mapMarker")) {
            int floor = msg.getData().getInt("floor", -1);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float w = dm.density;
            RectF rectF;
            // Icon bounds are ±12 by ±17 dp around the point, scaled by density; at density 3 that
            // is (-36, -51, 36, 51) pixels.
            rectF = new RectF(-12 * w, -17 * w, 12 * w, 17 * w);
            // Only one book marker is kept: the previous one is removed before the new one is
            // added.
            if (bookMarker != null) {
                loadmaputil.getMarkers().remove(bookMarker);
            }
            float[] locMapPoint = ZMapUtil.map2World2f(floorMapView.getLMap(), msg.getData().getDoubleArray("location"));
            bookMarker = new MapMarker(
                    locMapPoint, BitmapFactory.decodeResource(getResources(), R.drawable.na_dingwei),
                    rectF);
            loadmaputil.getMarkers().add(bookMarker);
            if (floor != -1) {
                loadmaputil.onChangeDataKeys(loadmaputil.getDataInfoList().get(floor).dataKeys);
                ViewFloor.setText((floor + 1) + "F");
            }
            floorMapView.getLMap().refreshMapMarkersAsync(loadmaputil.getMarkers());
            floorMapView.getLMap().animateToLonlat(msg.getData().getDoubleArray("location"));
            clearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marker handles are kept so each can be removed from the shared list by identity before it is
     * replaced.
     */
    private MapMarker bookMarker;
    private MapMarker startMaker;
    private MapMarker endMaker;
    private MapMarker locationMarker;
    private MapMarker carMaker;
    private MapMarker personMaker;


    /**
     * Opens the floor list unless the map has exactly one floor. Each row is {name, flag}: the
     * flag is "1" for the floor whose name equals the current ViewFloor text and "0" for the
     * others, which marks the current floor.
     */
    @Override
    public void showAllFloor() {
        if (loadmaputil.getDataInfoList().size() != 1) {
            ViewFloor.setVisibility(View.GONE);
            floorListView.setVisibility(View.VISIBLE);
            List<String[]> strings = new ArrayList<>();
            for (int i = 0; i < loadmaputil.getDataInfoList().size(); i++) {
                if (loadmaputil.getDataInfoList().get(i).name.equals(ViewFloor.getText().toString())) {
                    strings.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "1"});
                } else {
                    strings.add(new String[]{loadmaputil.getDataInfoList().get(i).name, "0"});
                }
            }

            FloorListAdapter adapter = new FloorListAdapter(this, getContext(), R.layout.floor_list_item, strings);
            floorListView.setAdapter(adapter);
            ListShow(floorListView);
        }


    }

    private String Filepath;

    private MapPolygon.OnClickListener carberthlistener = new MapPolygonClickListener(this);

    private boolean isCarNagrtive = false;

    /**
     * Last fix that passed the area check. It stays null until then, and the location button reads
     * null as being off campus.
     */
    MixLocation.MixLocationResult mixLocationResult;
    boolean isMove = false;

    /**
     * Shown when the Bluetooth enable request fails; each of its two buttons gets a listener
     * object that holds this dialog instance.
     */
    public void showDesignErrorDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View content = View.inflate(getContext(), R.layout.dialog_order, null);
        TextView title = (TextView) content.findViewById(R.id.title);
        TextView message1 = (TextView) content.findViewById(R.id.message);
        TextView cannel = (TextView) content.findViewById(R.id.cannel);
        TextView ok = (TextView) content.findViewById(R.id.ok);
        title.setText("定位失败");
        message1.setText("请确保手机蓝牙打开后,进入图书馆再进行定位操作!");
        cannel.setText("取消");
        ok.setText("确定");
        ok.setOnClickListener(new DialogOkClickListener(this, dialog));
        cannel.setOnClickListener(new DialogCancelClickListener(this, dialog));
        dialog.setContentView(content);
        dialog.show();
    }
}
