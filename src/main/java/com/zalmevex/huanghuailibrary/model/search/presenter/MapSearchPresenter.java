/*
 * Fetches map data over HTTP for a MapSearchInterface view and hands the parsed results back to
 * it. It also keeps a short search history per zone in SharedPreferences. requestParentDepartments
 * loads top-level departments, and startLocation branches to a keyword search or to
 * requestSecondDepartment. requestSecondDepartment fans out one requestOrganizationsInfo call per
 * sub-department, and those callbacks share the accumulated list and two counters to decide when
 * to close the progress dialog. setZoneid should be called before any request, because zoneid is
 * built into the URLs and the history key.
 */
package com.zalmevex.huanghuailibrary.model.search.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.github.lorsavan.dialog.DialogFeature;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.DepartmentBean;
import com.zalmevex.huanghuailibrary.model.search.bean.OrganizationBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SencondDepartmentBean;
import com.zalmevex.huanghuailibrary.model.search.viewInterface.MapSearchInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MapSearchPresenter extends Presenter<MapSearchInterface.ViewInterface>{
    /**
     * Starts empty, so requests and history reads made before setZoneid use an empty zone id in
     * the URL and the bare "history" key.
     */
    private String zoneid = "";
    /**
     * Written by the requestOrganizationsInfo callbacks and cleared by requestSecondDepartment
     * before each fan-out, so results from an earlier query are not mixed in.
     */
    List<OrganizationBean> organizationBeenList = new ArrayList<>();
    int organizationSize = 0; //部门请求次数
    /**
     * Set to the number of sub-departments, then lowered by one for each failed organization
     * request so that the remaining successes can still reach it.
     */
    int organizationMaxSize = 0;//接口传回的部门数

    public MapSearchPresenter(MapSearchInterface.ViewInterface view) {
        super(view);
    }

    @Override
    public void init(Intent intent) {

    }

    public void requestParentDepartments(){
        // Each callback branch dismisses this dialog. A retry calls this method again, which opens
        // a fresh dialog.
        CustomProgressDialog.createDialog(getView().getActivity(), "加载中");
        String url = getView().getContext().getString(R.string.map_url) +
                "map_getParentDepartments?zoneid=" + zoneid;
        HttpUtils.getInstance().get(url, new com.github.lorsavan.http.HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                com.github.lorsavan.dialog.DialogUtils.showDialog(getView().getActivity(), "网络错误,是否重试",
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                        requestParentDepartments();
                    }
                }, DialogFeature.finish_Activity);
            }

            @Override
            public void onSuccess(Call call, String json) {
                com.github.mvp.bean.ServerListBean<DepartmentBean> resultBean = JSON.parseObject(
                        json, new TypeReference<com.github.mvp.bean.ServerListBean<DepartmentBean>>(){}
                );
                // Success is signalled by the status string "true". Any other value shows an error
                // toast and nothing is sent to the view.
                if(resultBean.getStatus().equals("true")){
                    getView().showTypeView(resultBean.getData());
                    CustomProgressDialog.disMissDialog();
                } else {
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShortError(getView().getContext(), "数据错误");
                }
            }
        });
    }

    /**
     * Opens no progress dialog of its own, yet dismisses one on the error, empty and bad-status
     * paths. When there are results, the last organization response closes it instead.
     */
    public void requestSecondDepartment(final String oid){
        final String url = getView().getContext().getString(R.string.map_url) +
                "map_getDepartmentsByPid?oid=" + oid;
        HttpUtils.getInstance().get(url, new com.github.lorsavan.http.HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                com.github.lorsavan.dialog.DialogUtils.showDialog(getView().getActivity(), "网络错误,是否重试",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                                requestSecondDepartment(oid);
                            }
                        }, DialogFeature.finish_Activity);
            }

            @Override
            public void onSuccess(Call call, String json) {
                com.github.mvp.bean.ServerListBean<SencondDepartmentBean> bean = JSON.parseObject(json,
                        new TypeReference<com.github.mvp.bean.ServerListBean<SencondDepartmentBean>>(){}
                );

                if(bean.getStatus().equals("true")){
                    // An empty department list ends the flow here, and no organization requests
                    // are made.
                    if(bean.getDepts().size() == 0){
                        CustomProgressDialog.disMissDialog();
                        ToastUtil.showShortError(
                                getView().getContext(), "无数据");
                    } else {
                        organizationBeenList.clear();
                        organizationSize = 0;
                        // For example, with 3 departments the dialog closes when organizationSize
                        // reaches 3.
                        organizationMaxSize = bean.getDepts().size();
                        for (SencondDepartmentBean departmentBean : bean.getDepts()){
                            // These requests run concurrently, so organizationBeenList is filled
                            // in completion order, not in department order.
                            requestOrganizationsInfo(departmentBean.getOrganizationid());
                        }
                    }
                } else {
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShortWarn(getView().getContext(), "数据错误");
                }
            }
        });

    }

    final void requestOrganizationsInfo(String oid){
        String url = getView().getContext().getString(R.string.map_url) +
                "map_getDepartmentById?oid=" + oid;
        HttpUtils.getInstance().get(url, new com.github.lorsavan.http.HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                // Example: with 3 departments and one failure, the maximum becomes 2, so two
                // successes are enough to close the dialog.
                organizationMaxSize--;
            }

            @Override
            public void onSuccess(Call call, String json) {
                OrganizationBean bean = JSON.parseObject(json,
                        OrganizationBean.class);
                // A response whose status is not "true" is dropped, and it changes neither
                // counter.
                if(bean.getStatus().equals("true")){
                    organizationBeenList.add(bean);
                    // The view receives the whole growing list after every success, so it can
                    // refresh step by step as departments arrive.
                    getView().setResult(organizationBeenList);
                    organizationSize++;
                    if(organizationSize >= organizationMaxSize){
                        CustomProgressDialog.disMissDialog();
                    }
                }
            }
        });
    }

    public void search(final String searchText){
        CustomProgressDialog.createDialog(getView().getActivity(), "搜索中");
        String url = getView().getContext().getString(R.string.map_url) +
                "map_search?keywords=" +Uri.encode(searchText) + "&zoneid=" + zoneid;
        HttpUtils.getInstance().get(url, new com.github.lorsavan.http.HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                com.github.lorsavan.dialog.DialogUtils.showDialog(getView().getActivity(), "网络错误,是否重试",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                                search(searchText);
                            }
                        }, DialogFeature.finish_Activity);
            }

            @Override
            public void onSuccess(Call call, String json) {
                com.github.mvp.bean.ServerListBean<SearchResultBean> resultBean = JSON.parseObject(
                        json, new TypeReference<com.github.mvp.bean.ServerListBean<SearchResultBean>>(){});
                if(resultBean.getStatus().equals("true")){
                    List<SearchResultBean> result = resultBean.getResult();
                    // An empty result list sends the view to its "no result" state instead of
                    // passing it an empty list.
                    if(result.size() == 0){
                        CustomProgressDialog.disMissDialog();
                        getView().noneResult();
                    } else {
                        getView().setSearchReslut(result);
                        CustomProgressDialog.disMissDialog();
                    }
                } else {
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShort(getView().getContext(), "数据错误");
                    // A bad status also finishes the hosting activity after the toast, unlike the
                    // other requests, which leave it open.
                    getView().getActivity().finish();
                }
            }
        });

    }

    public void getHotAndHistory(){
        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        // History is a JSON array string stored in the "user" preferences under "history" plus
        // zoneid. The default "[]" parses to an empty list.
        String hisString = sharedPreferences.getString("history" + zoneid, "[]");
        List<SearchBean> searchBeanList = JSON.parseObject(hisString,
                new TypeReference<List<SearchBean>>(){});
        getView().setHistory(searchBeanList);
    }

    /**
     * When isToBuilding is false, searchText is passed on as the department oid rather than as
     * keywords.
     */
    public void startLocation(String searchText, boolean isToBuilding){//true: 建筑搜索, false: 按部门查询
        if(isToBuilding){
            search(searchText);
        } else {
            requestSecondDepartment(searchText);
        }
    }

    public void callPhone(String phone){
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        // Needed when the context is not an Activity, because starting an activity from such a
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getView().getContext().startActivity(intent);
    }

    public void addHistory(SearchBean bean){
        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        String hisString = sharedPreferences.getString("history" + zoneid, "[]");
        JSONArray array = JSON.parseArray(hisString);
        boolean isSame = false;
        // Entries count as duplicates by name only. The loop checks every entry even after a match
        // is found.
        for (int i = 0; i < array.size(); i++){
            SearchBean searchBean = array.getObject(i, SearchBean.class);
            if(searchBean.getName().equals(bean.getName())){
                isSame = true;
            }
        }
        // keep at most three entries, dropping the oldest
        if(array.size() >= 3 && isSame == false){
            // Example: with history [a, b, c], adding d gives [b, c, d]. A name that is already
            // present leaves the array unchanged, so the existing entry is not moved to the end.
            array.remove(0);
        }
        if(isSame == false){
            array.add(bean);
        }
        // commit writes synchronously and blocks the calling thread until the preferences are
        // saved.
        sharedPreferences.edit().putString("history" + zoneid, array.toJSONString()).commit();
    }

    public String getZoneid() {
        return zoneid;
    }

    /**
     * Affects only requests and history calls made after this point, since the URLs and keys read
     * zoneid each time.
     */
    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }
}
