/*
 * Runs the map search screen. At start it asks the presenter for department categories and
 * hot/history data, then lets the user search by typed text or by tapping a department. Three
 * areas share the screen and are switched only by visibility: the include layout holding the
 * history list, hot list and department grid, the result list, and the error image. Each presenter
 * callback installs a fresh adapter. Picking a row ends the activity with a result code (100 here,
 * 102 or 103 from the row listeners) and the chosen item in the intent.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.joanzapata.android.QuickAdapter;
import com.github.lorsavan.libs.IconView;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.DepartmentBean;
import com.zalmevex.huanghuailibrary.model.search.bean.OrganizationBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;
import com.zalmevex.huanghuailibrary.model.search.presenter.MapSearchPresenter;
import com.zalmevex.huanghuailibrary.model.search.viewInterface.MapSearchInterface;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener,MapSearchInterface.ViewInterface {
    private IconView back;
    private RelativeLayout relaSearch;
    private IconView searchDel;
    private IconView searchBtn;
    /**
     * Package-visible because both result adapters read its current text at bind time to highlight
     * the match inside each name.
     */
    EditText editSearch;
    private ListView historyListView;
    private ListView hotListView;
    private ListView resultListView;
    private GridView departmentView;
    private ImageView errorImg;
    private LinearLayout includeLayout;
    /**
     * Created in initData with this activity as its view, so the click handlers can start searches
     * and record history through it.
     */
    private MapSearchPresenter presenter;

    @Override
    public int getLayout() {
        return R.layout.details_search_layout;
    }

    @Override
    public com.github.mvp.presenter.Presenter initData() {
        presenter = new MapSearchPresenter(this);
        Intent intent = getIntent();
        // The zone id from the starting intent is set before either request is made;
        // getStringExtra yields null when the extra is absent.
        presenter.setZoneid(intent.getStringExtra("zoneid"));
        presenter.requestParentDepartments();
        presenter.getHotAndHistory();
        return presenter;
    }

    @Override
    public void initView(View view) {
        hideToolBar();
        back = (IconView) findViewById(R.id.back);
        searchDel = (IconView) findViewById(R.id.search_del);
        searchBtn = (IconView) findViewById(R.id.search_btn);
        editSearch = (EditText) findViewById(R.id.search_edit);
        relaSearch = (RelativeLayout) findViewById(R.id.rela_search);
        historyListView = (ListView) findViewById(R.id.history_list_view);
        hotListView = (ListView) findViewById(R.id.hot_list_view);
        departmentView = (GridView) findViewById(R.id.department_view);
        errorImg = (ImageView) findViewById(R.id.error_img);
        includeLayout = (LinearLayout) findViewById(R.id.include_view
        );
        resultListView = (ListView) findViewById(R.id.result_list_view);
        // Every listener is this one object, so onClick and onItemClick tell their sources apart
        // by view id.
        back.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchDel.setOnClickListener(this);
        departmentView.setOnItemClickListener(this);
        editSearch.addTextChangedListener(this);
        resultListView.setOnItemClickListener(this);
        historyListView.setOnItemClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The search and clear buttons are shown only while the box holds text. Clearing it with
        // the delete button also passes through here and hides both again.
        if (TextUtils.isEmpty(s.toString())){
            searchBtn.setVisibility(View.GONE);
            searchDel.setVisibility(View.GONE);
        }else {
            searchBtn.setVisibility(View.VISIBLE);
            searchDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        //如果目前在热门搜索和搜索记录，则直接退出当前搜索界面
        if (includeLayout.getVisibility()==View.VISIBLE) {
            finish();
        }else {
            //否则就将界面转型到热门搜索和搜索记录界面
            includeLayout.setVisibility(View.VISIBLE);
            // Hiding both the result list and the error image covers a return from either the
            // result state or the no-result state.
            resultListView.setVisibility(View.GONE);
            errorImg.setVisibility(View.GONE);
        }

    }
    /**
     * Used for a text search: it switches to the result list and installs a new
     * SearchResultAdapter. The error image and include layout are hidden so that only one area is
     * visible.
     */
    @Override
    public void setSearchReslut(List<SearchResultBean> searchResultBeans){
        errorImg.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        includeLayout.setVisibility(View.GONE);
        SearchResultAdapter adapter = new SearchResultAdapter(this,getContext(),R.layout.map_search_result_item,searchResultBeans);
        resultListView.setAdapter(adapter);
    }

    /**
     * Called when a search finds nothing, so only the error image stays visible. A back press then
     * restores the include layout, because that layout is not visible.
     */
    @Override
    public void noneResult() {
        errorImg.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
        includeLayout.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                //返回
                finish();
                break;
            case R.id.search_del:
                //删除搜索框内容
                editSearch.setText("");
                break;
            // A text search passes the typed text with true. A department tap instead passes the
            // department pid with false.
            case R.id.search_btn:
                //开启定位查找指定内容
                presenter.startLocation(editSearch.getText().toString(),true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed through a static call, so a dialog still open when the
        // screen is destroyed does not outlive it.
        com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.history_list_view:
                //将历史记录中点击的进行回调
                SearchBean searchBean = (SearchBean) ((QuickAdapter)historyListView.getAdapter()).getItem(position);
                Intent intent = new Intent();
                List<SearchBean> searchBeans = new ArrayList<>();
                searchBeans.add(searchBean);
                // searchBeans is created as an ArrayList, so this cast for
                // putParcelableArrayListExtra holds.
                intent.putParcelableArrayListExtra("SearchBeans", (ArrayList<? extends Parcelable>) searchBeans);
                setResult(100, intent);
                finish();
                break;
            case R.id.result_list_view:
                //将搜索列表中点击的进行回调
                Intent intent1 = new Intent();
                // The result list may hold either adapter: setResult installs organization rows
                // and setSearchReslut installs SearchResultBean rows. The item type is therefore
                // checked with instanceof before it is converted into a SearchBean.
                QuickAdapter adapter = (QuickAdapter) resultListView.getAdapter();
                List<SearchBean> searchBeanList = new ArrayList<>();
                if (adapter.getItem(position) instanceof OrganizationBean){
                    OrganizationBean organizationBean = (OrganizationBean) adapter.getItem(position);
                    if (organizationBean!=null){
                        SearchBean searchBean1 = new SearchBean();
                        searchBean1.setId(organizationBean.getGid());
                        searchBean1.setName(organizationBean.getName());
                        searchBean1.setAddressName(organizationBean.getAddress());
                        if (!TextUtils.isEmpty(organizationBean.getCoordinate())){
                            // The coordinate text is stripped of its brackets and split on the
                            // comma, so "[113.5,34.2]" becomes {113.5, 34.2}, kept in stored
                            // order. Text without a comma, or with non-numeric parts, throws.
                            String result = organizationBean.getCoordinate().replace("[", "").replace("]", "");
                            String coordinates[] = result.split(",");
                            searchBean1.setLocation(new double[]{Double.parseDouble(coordinates[0]),Double.parseDouble(coordinates[1])});
                        }
                        searchBeanList.add(searchBean1);
                    }
                }else {
                    SearchResultBean searchResultBean = (SearchResultBean) adapter.getItem(position);
                    if (searchResultBean!=null){
                        SearchBean searchBean1 = new SearchBean();
                        searchBean1.setId(searchResultBean.getId());
                        searchBean1.setName(searchResultBean.getName());
                        searchBean1.setContent(searchResultBean.getContent());
                        searchBean1.setAddressName(searchResultBean.getAddress());
                        searchBean1.setPhone(searchResultBean.getTelephone());
                        // This is the unscaled distance that SearchResultAdapter wrote onto the
                        // item while drawing the row. It is written only when that row had a
                        // coordinate and a current location was known.
                        searchBean1.setDistance(searchResultBean.getDistance());
                        if (!TextUtils.isEmpty(searchResultBean.getCoordinate())){
                            String result = searchResultBean.getCoordinate().replace("[", "").replace("]", "");
                            String coordinates[] = result.split(",");
                            searchBean1.setLocation(new double[]{Double.parseDouble(coordinates[0]),Double.parseDouble(coordinates[1])});
                        }
                        searchBeanList.add(searchBean1);
                    }
                }
                // Only a converted item is added to history. A null item leaves the list empty,
                // yet the activity still finishes with code 100 and the empty list.
                if (searchBeanList.size()!=0){
                    presenter.addHistory(searchBeanList.get(0));
                }
                intent1.putParcelableArrayListExtra("SearchBeans", (ArrayList<? extends Parcelable>) searchBeanList);
                setResult(100, intent1);
                finish();
                break;
            case R.id.department_view:
                // A department tap does not finish the screen; it starts a location search by the
                // department's pid.
                DepartmentBean departmentBean = (DepartmentBean) ((QuickAdapter)departmentView.getAdapter()).getItem(position);
                presenter.startLocation(departmentBean.getPid(),false);
                break;
        }


    }

    @Override
    public void setHistory(List<SearchBean> searchBeans) {
        // A new adapter is built on every call, so it replaces the previous history rows rather
        // than adding to them.
        HistoryAdapter historyAdapter = new HistoryAdapter(this,getContext(),R.layout.type_search_list_item,searchBeans);
        historyListView.setAdapter(historyAdapter);
    }

    @Override
    public void setHotList(List<String> strings) {

    }

    /**
     * 设置定位搜索结果列表
     * @param organizationBeans
     */
    @Override
    public void setResult(List<OrganizationBean> organizationBeans) {
        // Organization results reuse the same result list and row layout as text results, with
        // OrganizationResultAdapter in place of SearchResultAdapter.
        resultListView.setVisibility(View.VISIBLE);
        includeLayout.setVisibility(View.GONE);
        OrganizationResultAdapter adapter = new OrganizationResultAdapter(this,getContext(),R.layout.map_search_result_item,organizationBeans);
        resultListView.setAdapter(adapter);
    }

    @Override
    public void showTypeView(List<DepartmentBean> departmentBeans) {
        // Taps on these cells reach the department_view branch of onItemClick.
        DepartmentAdapter departmentAdapter = new DepartmentAdapter(this,getContext(),R.layout.mapsearch_department_item,departmentBeans);
        departmentView.setAdapter(departmentAdapter);
    }
}
