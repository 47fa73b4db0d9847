/*
 * Lets the user pick one navigation endpoint from saved history, a text search, the current
 * position or a separate map picker, and hands it back to the caller. initData reads the zone and
 * the isStart flag from the launching intent and asks the presenter for history. Typing switches
 * between the history list and a search button, and the search button sends the text to the
 * presenter. Picking a search result or a history row goes through setLocation, which returns the
 * bean with result code 100 for a start point or 101 for an end point and closes the screen. A
 * LocationBean posted on EventBus also closes it.
 */
package com.zalmevex.huanghuailibrary.model.navigation.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.joanzapata.android.BaseAdapterHelper;
import com.github.lorsavan.libs.IconView;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.model.navigation.presenter.InputPositionPresenter;
import com.zalmevex.huanghuailibrary.model.navigation.viewInterface.InputPositionViewInterface;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InputPositionActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, InputPositionViewInterface.ViewInterface {

    private LinearLayout linearMyLocation;
    private LinearLayout linearChooseLocation;
    private EditText editLocation;
    private IconView back;
    private ListView listHistory;
    private ListView listResult;
    private InputPositionPresenter presenter;
    /**
     * Set by the caller through the isStart extra. It picks the hint text, is passed on to
     * ChooseLocationActivity, and selects result code 100 (true) or 101 (false) in setLocation.
     */
    private boolean isStart;
    private LinearLayout linearSearch;
    private IconView btnSearchDel;

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text restores the history view and hides the results list. Non-empty text
        // only reveals the search and clear buttons and leaves the lists as they are until
        // setSearchResult swaps them.
        if (s.toString().equals("")) {
            linearSearch.setVisibility(View.GONE);
            btnSearchDel.setVisibility(View.GONE);
            listHistory.setVisibility(View.VISIBLE);
            listResult.setVisibility(View.GONE);
        } else {
            linearSearch.setVisibility(View.VISIBLE);
            btnSearchDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_input_position;
    }

    @Override
    public com.github.mvp.presenter.Presenter initData() {
        presenter=new InputPositionPresenter(this);
        // The zone id is kept in the presenter so that it can be forwarded to
        // ChooseLocationActivity through getZoneid.
        presenter.setZoneid(getIntent().getStringExtra("zoneid"));
        isStart=getIntent().getBooleanExtra("isStart",false);
        // editLocation must already be bound by initView, because setHint is called on it here.
        // The hint asks for a start point when isStart is true and an end point otherwise.
        if (isStart)
        {
            editLocation.setHint("请输入起点");
        }else
        {
            editLocation.setHint("请输入终点");
        }
        presenter.getHistory();
        return presenter;
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy, so onEvent can close this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        hideToolBar();
        linearMyLocation = findViewById(R.id.my_location);
        linearChooseLocation = findViewById(R.id.choose_location);
        editLocation = findViewById(R.id.edit_location);
        back = findViewById(R.id.back);
        listHistory = findViewById(R.id.history_listView);
        listResult = findViewById(R.id.result_lisview);
        linearSearch = findViewById(R.id.search);
        btnSearchDel = findViewById(R.id.search_del);

        linearChooseLocation.setOnClickListener(this);
        linearMyLocation.setOnClickListener(this);
        linearSearch.setOnClickListener(this);
        editLocation.addTextChangedListener(this);
        listHistory.setOnItemClickListener(this);
        listResult.setOnItemClickListener(this);
        back.setOnClickListener(this);
        btnSearchDel.setOnClickListener(this);

        // Both buttons start hidden to match the empty text field, and afterTextChanged keeps them
        // in step from then on.
        linearSearch.setVisibility(View.GONE);
        btnSearchDel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.search_del:
                editLocation.setText("");
                break;
            case R.id.search:
                // Sends whatever is typed, unchanged, to the presenter's point search.
                presenter.searchPoint(editLocation.getText().toString());
                break;
            case R.id.my_location:
                presenter.getNowLocation();
                break;
            case R.id.choose_location:
                // The map picker gets the same zone and isStart flag. It is started without asking
                // for a result, so this screen reads nothing back from it and closes only when a
                // LocationBean arrives in onEvent.
                startActivity(new Intent(getContext(),ChooseLocationActivity.class)
                .putExtra("zoneid",presenter.getZoneid())
                .putExtra("isStart",isStart));

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(LocationBean locationBean)
    {
        // Any LocationBean posted on the default bus closes this screen without setting a result.
        // NavigationOptionsActivity subscribes to the same event and stores the bean as its start
        // or end point.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.result_lisview:

                LocationBean locationBean=new LocationBean();
                // The result adapter is read without a null check. Rows in this list exist only
                // after setSearchResult has installed an adapter.
                SearchResultBean searchResultBean= (SearchResultBean) ((com.joanzapata.android.QuickAdapter) listResult.getAdapter()).getItem(position);
                String coordinate=searchResultBean.getCoordinate();
                // The coordinate string is read as a bracketed "lon,lat" pair, so "[114.0,33.0]"
                // gives lon 114.0 and lat 33.0. Text without a comma or with a non-number makes
                // the indexing or parseDouble throw.
                coordinate=coordinate.replace("[","")
                        .replace("]","");
                String [] lonLat=coordinate.split(",");
                locationBean.setName(searchResultBean.getName());
                locationBean.setType(2);
                locationBean.setLon(Double.parseDouble(lonLat[0]));
                locationBean.setLat(Double.parseDouble(lonLat[1]));
                String floorId=searchResultBean.getId();
                // Builds the floor path from prefixes of the result id, so the id needs at least
                // six characters. For example, id "12345678" gives "ALL,1234,123456".
                floorId="ALL,"+floorId.substring(0,4)+","+floorId.substring(0,6);
                locationBean.setFloorId(floorId);
                setLocation(locationBean);
                // setLocation has already called finish, but the rest of this handler still runs,
                // so the history entry is saved.
                presenter.addHistory(locationBean);

                break;
            case R.id.history_listView:

                com.joanzapata.android.QuickAdapter adapter= (com.joanzapata.android.QuickAdapter) listHistory.getAdapter();
                // History rows can only be clicked after setHistory has installed an adapter, and
                // this check skips the click otherwise.
                if (adapter!=null)
                {
                    setLocation((LocationBean) adapter.getItem(position));
                }

                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setHistory(List<LocationBean> list) {
        // Each history entry shows only its name, and the list from the presenter backs the
        // adapter directly.
        com.joanzapata.android.QuickAdapter<LocationBean> adapter=new com.joanzapata.android.QuickAdapter<LocationBean>(getContext(),R.layout.item_input_position1,list) {
            @Override
            protected void convert(BaseAdapterHelper holder, LocationBean item) {
                holder.setText(R.id.title,item.getName());
            }
        };
        listHistory.setAdapter(adapter);
    }

    @Override
    public void setLocation(LocationBean locationBean) {
        // The bean travels under the "LocationBean" key. NavigationOptionsActivity reads it back
        // and tells start from end by result code 100 or 101, not by request code.
        Intent intent=new Intent();
        intent.putExtra("LocationBean",locationBean);
        if (isStart)
        {
            setResult(100,intent);
        }else
        {
            setResult(101,intent);
        }
        finish();
    }

    @Override
    public void setSearchResult(List<SearchResultBean> list) {
        // Results replace the history view, and afterTextChanged swaps back once the text is
        // cleared.
        listHistory.setVisibility(View.GONE);
        listResult.setVisibility(View.VISIBLE);
        com.joanzapata.android.QuickAdapter<SearchResultBean> adapter=new com.joanzapata.android.QuickAdapter<SearchResultBean>(getContext(),R.layout.search_point_item,list) {
            @Override
            protected void convert(BaseAdapterHelper holder, SearchResultBean item) {
                holder.setText(R.id.name,item.getName());
                // The address line shows the raw coordinate string, brackets included.
                holder.setText(R.id.address,item.getCoordinate());
            }
        };
        listResult.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push and analytics SDK calls here are paired with the matching calls in onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }
}
