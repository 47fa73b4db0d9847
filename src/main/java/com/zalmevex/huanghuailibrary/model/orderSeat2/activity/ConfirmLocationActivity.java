/*
 * Shows one location on an indoor floor map and lets the user switch floors. initView creates a
 * FloorMapView2 inside the layout and wires the zoom buttons, the floor label and the floor list.
 * initData sets the static map options of LoadMapDataUtil from the intent and starts loading. When
 * loading ends, onLoadMapEnd fills the floor list, labels the point named in the intent, moves to
 * it and switches to the requested floor; only after that can the floor label open the list.
 * Picking a floor collapses the list, marks the chosen row and loads that floor's data keys.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.github.lorsavan.utils.DensityUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.utils.LoadMapDataUtil;
import com.zalmevex.huanghuailibrary.utils.ZMapUtil;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.views.FloorMapView2;

import java.util.ArrayList;
import java.util.List;

public class ConfirmLocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadMapDataUtil.LoadMapDataListener, MapPolygon.OnClickListener {

    TextView floor;
    private View zoomIn;
    private View zoomOut;
    private ListView floorListview;
    /**
     * Data keys of the floor last chosen: set to the first floor's keys when loading ends and to
     * the picked floor's keys on each list tap.
     */
    private String dataKey="";
    private FloorMapView2 floorMapView;
    LoadMapDataUtil loadmaputil;
    MapView.LMap lmap;
    private FloorMapView2.FloorItemsManager floorItemsManager;
    /**
     * Stays false until onLoadMapEnd has filled the floor list; the floor label checks it before
     * opening the list, whose adapter is unset until then.
     */
    private boolean isLoadEnd=false;

    @Override
    public int getLayout() {
        return R.layout.activity_confirm_location;
    }

    @Override
    public Presenter initData() {
        Intent intent=getIntent();
        // This activity is passed as the listener, so loading callbacks such as onLoadMapEnd
        // arrive here.
        loadmaputil=new LoadMapDataUtil(this,floorMapView,this,true);
        CarParkDataList.SinglePark singlePark = new CarParkDataList.SinglePark();
        // The map id defaults to 1004 when the intent carries no mapId.
        singlePark.carparkid = intent.getIntExtra("mapId",1004);
        String mapPath=intent.getStringExtra("mapPath");
        // mapFilePath and isShowRoomText are static on LoadMapDataUtil, so they are set before
        // showMap runs and keep their values afterwards; with no mapPath the "library" files are
        // used and room text is hidden.
        if(TextUtils.isEmpty(mapPath)){
            LoadMapDataUtil.mapFilePath="library";
            LoadMapDataUtil.isShowRoomText=false;
        }else{
            LoadMapDataUtil.mapFilePath=mapPath;
            LoadMapDataUtil.isShowRoomText=true;
        }
        // The keys are built by string concatenation, so for map id 1004 the second argument is
        // "ALL,1004" and the third "ALL,1004,100410".
        loadmaputil.showMap(singlePark,"ALL,"+singlePark.carparkid,"ALL,"+singlePark.carparkid+","+singlePark.carparkid+"10");
        return null;
    }

    @Override
    public void initView(View view) {
        setTitle("位置查看");
        // The map view is created in code and added to the layout's container, filling it in both
        // directions.
        floorMapView = new FloorMapView2(getActivity());
        lmap = floorMapView.getLMap();
        floorMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        ((LinearLayout)findViewById(R.id.linearLayout)).addView(floorMapView);
        floorItemsManager = floorMapView.getFloorItemManager();
        // The map's own floor view and zoom controls are hidden in favour of the layout's floor
        // label, floor list and zoom buttons, and a progress indicator shows while the map loads.
        floorMapView.getFloorView().setVisibility(View.GONE);
        floorMapView.getLMap().showZoomView(false, null, null, null, null);
        floorMapView.getLMap().showProgressAsync(true);
        zoomIn = view.findViewById(R.id.zoom_in);
        zoomOut = view.findViewById(R.id.zoom_out);
        floor= (TextView) view.findViewById(R.id.floor);
        floorListview=(ListView)view.findViewById(R.id.floor_listview);
        zoomOut.setOnClickListener(this);
        zoomIn.setOnClickListener(this);
        floor.setOnClickListener(this);
        floorListview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zoom_out:
                floorMapView.getLMap().animateZoomIn();
                break;
            case R.id.zoom_in:
                floorMapView.getLMap().animateZoomOut();
                break;
            case R.id.floor:
                // Before loading ends the list has no adapter, so a toast asks the user to wait
                // instead of opening it.
                if(isLoadEnd==false){
                    ToastUtil.showShort(getContext(),"地图尚未加载完毕，请稍候!");
                }else{
                    ListShow(floorListview);
                }
                break;
        }
    }
    /**
     * Hides the floor label and grows the list from 0 to room for every floor plus one extra row
     * over one second; e.g. 3 floors with 30dp rows at density 2 (60px) and 2px dividers give 4 *
     * 62 = 248px.
     */
    private void ListShow(final ListView listView) {
        floor.setVisibility(View.GONE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (listView.getAdapter().getCount()+1) * (DensityUtils.dp2px(getContext(), 30f) + listView.getDividerHeight()));
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取当前动画的进度值,整型
                int currentValue = (Integer) animation.getAnimatedValue();
                listView.getLayoutParams().height = currentValue;
                listView.requestLayout();
            }
        });
        valueAnimator.start();
    }
    /**
     * Reverse of ListShow: shrinks the list from the same computed height to 0 and shows the floor
     * label again only once the animation ends, so the label and the open list never show
     * together.
     */
    private void ListHide(final ListView listView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt((listView.getAdapter().getCount()+1) * (DensityUtils.dp2px(getContext(), 30f) + listView.getDividerHeight()), 0);
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                floor.setVisibility(View.VISIBLE);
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
                //获取当前动画的进度值,整型
                int currentValue = (Integer) animation.getAnimatedValue();
                listView.getLayoutParams().height = currentValue;
                listView.requestLayout();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDataKeysChangeEnd(String dataKeys) {

    }

    @Override
    public void onDataKeysChangeStart() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.floor_listview:
                // Rows are built in the same order as getDataInfoList, so position indexes both
                // the adapter and the data list.
                com.joanzapata.android.QuickAdapter adapter = (com.joanzapata.android.QuickAdapter) parent.getAdapter();
                ListHide(floorListview);
                // The label takes the chosen floor name in upper case, and the rows are rebuilt by
                // comparing each name with that label, so the matching row gets flag "1" and is
                // drawn in the primary color.
                floor.setText(((String[])adapter.getItem(position))[0].toUpperCase());

                List<String[]> lst= new ArrayList<>();
                for (int i=0;i<loadmaputil.getDataInfoList().size();i++){
                    if(loadmaputil.getDataInfoList().get(i).name.equals(floor.getText().toString())){
                        lst.add(new String[]{loadmaputil.getDataInfoList().get(i).name,"1"});
                    }else{
                        lst.add(new String[]{loadmaputil.getDataInfoList().get(i).name,"0"});
                    }
                }
                adapter.replaceAll(lst);
                // The chosen floor's keys are remembered and handed to the loader to switch the
                // displayed floor.
                dataKey = loadmaputil.getDataInfoList().get(position).dataKeys;
                loadmaputil.onChangeDataKeys(dataKey);
                break;
        }

    }

    @Override
    public void onLoadMapStart() {

    }

    @Override
    public void onLoadMapEnd() {
        Intent intent=getIntent();
        // The intent supplies the point to mark ("location", converted to world coordinates for
        // the label), its label text ("name") and a zero-based floor index ("floor", default 0).
        final double[] coordinate=intent.getDoubleArrayExtra("location");
        float[] worldPoint = ZMapUtil.map2World2f(lmap, coordinate);
        String name=intent.getStringExtra("name");
        int floorIndex=intent.getIntExtra("floor",0);
        // The label shows the index as a one-based floor name, e.g. floor 0 gives "1F"; the data
        // entry whose name equals that text becomes the marked row.
        floor.setText(floorIndex+1 +"F");
        List<String[]> lst= new ArrayList<>();
        for (int i=0;i<loadmaputil.getDataInfoList().size();i++){
            if(loadmaputil.getDataInfoList().get(i).name.equals(floor.getText().toString())){
                lst.add(new String[]{loadmaputil.getDataInfoList().get(i).name,"1"});
            }else{
                lst.add(new String[]{loadmaputil.getDataInfoList().get(i).name,"0"});
            }
        }
        // Each row is a floor name plus a "1"/"0" flag; flagged rows use the primary color, others
        // the overlay black.
        floorListview.setAdapter(new com.joanzapata.android.QuickAdapter<String[]>(getContext(), R.layout.floor_list_item,lst) {
            @Override
            protected void convert(BaseAdapterHelper holder, String[] item) {
                holder.setText(R.id.floor_name,item[0]);
                if(item[1].equals("1")){
                    holder.setTextColorRes(R.id.floor_name,R.color.colorPrimary);
                }else{
                    holder.setTextColorRes(R.id.floor_name,R.color.black_overlay);
                }
            }
        });
        dataKey=loadmaputil.getDataInfoList().get(0).dataKeys;
        // From here on the floor label may open the list.
        isLoadEnd=true;
        MapLabel label = new MapLabel(name,worldPoint,30f,getResources().getColor(R.color.colorPrimary),Color.WHITE);
        ArrayList<MapLabel> arrayLst=new ArrayList<>();
        arrayLst.add(label);
        lmap.refreshMapLabelsAsync(arrayLst);
        // The scale is set at once, then the view animates to the point after one second and
        // switches to the requested floor after two, so the moves run in that order; floorIndex
        // must be a valid index into getDataInfoList.
        lmap.setMapScale(30);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lmap.animateToLonlat(coordinate);
            }
        },1000);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadmaputil.onChangeDataKeys(loadmaputil.getDataInfoList().get(floorIndex).dataKeys);
            }
        },2000);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onClick(MapPolygon mapDrawable, float[] worldPoint, float[] screenPoint, double[] mercatorPoint) {

    }

    @Override
    public void onLoadMapFristEnd(LoadMapDataUtil.InitInfos initInfos) {

    }
}
