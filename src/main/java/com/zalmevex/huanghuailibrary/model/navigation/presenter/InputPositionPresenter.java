/*
 * Backs a position-input screen: it keeps a per-zone history of chosen locations in
 * SharedPreferences, supplies the device's current position as a "my location" entry, and runs a
 * keyword search against a map server. The zoneid field, changed through setZoneid, is appended to
 * both the preference key and the search query. Each call uses whatever zoneid holds at that
 * moment, so it should be set before addHistory, getHistory or searchPoint run. Results reach the
 * view through setHistory, setLocation or setSearchResult rather than as return values.
 */
package com.zalmevex.huanghuailibrary.model.navigation.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.github.lorsavan.dialog.DialogFeature;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.model.navigation.viewInterface.InputPositionViewInterface;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;
import com.zalmevex.huanghuailibrary.service.LocationService;
import com.zalmevex.mixlocation.MixLocation;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class InputPositionPresenter extends Presenter<InputPositionViewInterface.ViewInterface> {

    /**
     * Zone identifier that scopes both the stored history and the search request; it changes only
     * through setZoneid.
     */
    private String zoneid="";
    private BDLocation bdLocation;

    public InputPositionPresenter(InputPositionViewInterface.ViewInterface view) {
        super(view);

    }


    /**
     * 包建立时初始化
     */
    @Override
    public void init(Intent intent) {

    }

    /**
     * 添加历史记录，已存在则跳过，最多保留5条
     */
    public void addHistory(LocationBean locationBean){
        // History lives in the "user" preferences file under "inputPositionHistory" plus the zone
        // id, so each zone keeps its own list.
        SharedPreferences sharedPreferences=getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key yields an empty JSON array, so the first call starts from zero entries.
        String jsonString=sharedPreferences.getString("inputPositionHistory"+zoneid,"[]");
        JSONArray array= JSON.parseArray(jsonString);
        Boolean exits=false;
        // Duplicate detection relies on LocationBean.equals, and the loop checks every stored
        // entry.
        for (int i=0;i<array.size();i++){
            LocationBean temp=array.getObject(i,LocationBean.class);
            if (temp.equals(locationBean)){
                exits=true;
            }
        }
        // New entries are appended at the end, so index 0 is the oldest. For example, with 5
        // stored and a new location, entry 0 is dropped and the new one becomes index 4, keeping
        // the list at 5. A location already present is neither moved nor added again.
        if(array.size()>=5 && !exits){
            array.remove(0);
        }
        if (!exits){
            array.add(locationBean);
        }
        // commit writes synchronously, so a following getHistory reads the updated list.
        sharedPreferences.edit().putString("inputPositionHistory" +zoneid,array.toJSONString()).commit();
    }

    /**
     * 获取历史记录
     */
    public void getHistory(){
        Context context=getView().getContext();
        SharedPreferences sharedPreferences=context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String jsonString=sharedPreferences.getString("inputPositionHistory"+zoneid,"[]");
        // The view receives the list oldest first, in the order addHistory appended it.
        List<LocationBean> historyList= JSON.parseObject(jsonString,new TypeReference<List<LocationBean>>(){});
        getView().setHistory(historyList);
    }

    /**
     * 获取当前位置信息
     */
    public void getNowLocation(){
        // Builds the current-position entry with type 1 from the fix cached in
        // LocationService.mixLocationResult.
        LocationBean locationBean=new LocationBean();
        locationBean.setType(1);
        locationBean.setName("我的位置");
        // Without a cached fix, setLocation is not called; the user is warned and a new location
        // run is started, so the caller must try again later.
        if (LocationService.mixLocationResult!=null) {
            locationBean.setLat(LocationService.mixLocationResult.latitude);
            locationBean.setLon(LocationService.mixLocationResult.longitude);
            getView().setLocation(locationBean);
        }else {
            ToastUtil.showShortWarn(getView().getContext(), "定位失败请稍候再试");
            MixLocation.getInstance().startMixLocation();
        }
    }

    /**
     * 搜索地图信息
     */
    public void searchPoint(final String keywords){
        // The progress dialog opens before the request, and each callback path below closes it.
        CustomProgressDialog.createDialog(getView().getActivity(),"搜索中");
        // Uri.encode keeps spaces and non-ASCII keywords intact in the query string; the base
        // address comes from the map_url string resource.
        String  url=getView().getContext().getString(R.string.map_url)+"map_search?keywords="+Uri.encode(keywords)+"&zoneid="+zoneid;
        HttpUtils.getInstance().get(url, new com.github.lorsavan.http.HttpCallBack() {

            @Override
            public void onError(Call call, IOException e) {
                // On a network failure, both dialogs close and a retry prompt appears. Accepting
                // it calls searchPoint again with the same keywords, while the finish_Activity
                // feature governs declining.
                CustomProgressDialog.disMissDialog();
                com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                com.github.lorsavan.dialog.DialogUtils.showDialog(getView().getActivity(), "网络错误，是否重试？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchPoint(keywords);
                            }
                        },
                        DialogFeature.finish_Activity);
            }

            @Override
            public void onSuccess(Call call, String response) {
                com.github.mvp.bean.ServerListBean<SearchResultBean> resultBean = JSON.parseObject(response, new TypeReference<com.github.mvp.bean.ServerListBean<SearchResultBean>>(){});

                // Success is signalled by the status string "true". An empty result still reaches
                // the view after the warning, which lets it replace earlier results.
                if (resultBean.getStatus().equals("true")){
                    if (resultBean.getResult().size()==0)
                        ToastUtil.showShortWarn(getView().getContext(), "没有搜索到内容");
                    getView().setSearchResult(resultBean.getResult());
                    CustomProgressDialog.disMissDialog();
                }else {
                    // Any other status closes the progress dialog, shows a data error and finishes
                    // the activity.
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShortWarn(getView().getContext(), "数据错误");
                    getView().getActivity().finish();
                }
            }
        });
    }


    public String getZoneid() {
        return zoneid;
    }

    /**
     * Later calls to addHistory, getHistory and searchPoint use the new zone.
     */
    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }
}
