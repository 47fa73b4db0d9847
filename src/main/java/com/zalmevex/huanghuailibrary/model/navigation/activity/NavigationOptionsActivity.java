/*
 * Collects a start and an end point for navigation within a zone, picks walking or driving, and
 * opens NavigationResultActivity with the assembled NavigationBean. The presenter owns that bean.
 * Endpoints reach it from InputPositionActivity results (codes 100 and 101), from LocationBean
 * events on EventBus, from an optional LocationBean in the launching intent, or by swapping the
 * two. Starting navigation, either from the go button or by tapping a history row, replaces the
 * presenter's bean with a fresh one that keeps the travel mode; only the go button saves history.
 * setHistory refreshes the history list and its clear button.
 */
package com.zalmevex.huanghuailibrary.model.navigation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.joanzapata.android.BaseAdapterHelper;
import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;
import com.zalmevex.huanghuailibrary.model.navigation.presenter.NavigationPresenter;
import com.zalmevex.huanghuailibrary.model.navigation.viewInterface.NavigationInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavigationOptionsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NavigationInterface.ViewInterface {

    private IconView walk_img;
    private IconView drive_img;
    private EditText editMyLocation;
    private EditText editEndLocation;
    private IconView back;
    private ListView resultListView;
    private TextView choose_tv;
    private NavigationPresenter presenter;
    /**
     * Zone id from the launching intent. It scopes the history load, save and clear calls and is
     * forwarded to each screen opened from here. Zone "1004" also turns on a coordinate bounds
     * check before navigating.
     */
    private String zoneid;
    private Button btn_clear;
    private ImageView exchange_iv;  //将起点终点交换


    @Override
    public int getLayout() {
        return R.layout.activity_my_position;
    }

    @Override
    public com.github.mvp.presenter.Presenter initData() {
        presenter = new NavigationPresenter(this);
        zoneid = getIntent().getStringExtra("zoneid");
        presenter.getHistory(zoneid);

        // The screen opens in walking mode. The active mode's button is white and not clickable,
        // the other is colorPrimaryPress and clickable, and the go button shows the walk label.
        // This matches the walk_img branch in onClick, but the bean's car flag is not set here.
        walk_img.setClickable(false);
        drive_img.setClickable(true);
        drive_img.setTextColor(getResources().getColor(R.color.colorPrimaryPress));
        walk_img.setTextColor(getResources().getColor(R.color.white));
        choose_tv.setText("走路去");

        // An optional LocationBean in the intent preselects the end point. The field shows a
        // placeholder instead of the bean's name.
        LocationBean locationBean = (LocationBean) getIntent().getSerializableExtra("LocationBean");
        if (locationBean != null) {
            presenter.getNavigationBean().setEndLocation(locationBean);
            editEndLocation.setText("终点已选择");
        }
        return presenter;
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);

        walk_img = findViewById(R.id.walk_img);
        drive_img = findViewById(R.id.drive_img);
        exchange_iv = findViewById(R.id.exchange_iv);
        choose_tv = findViewById(R.id.choose_tv);

        editMyLocation = findViewById(R.id.my_location);
        editEndLocation = findViewById(R.id.end_location);
        back = findViewById(R.id.black_tv);
        resultListView = findViewById(R.id.result_list_view);

        walk_img.setOnClickListener(this);
        back.setOnClickListener(this);
        drive_img.setOnClickListener(this);
        editEndLocation.setOnClickListener(this);
        editMyLocation.setOnClickListener(this);
        choose_tv.setOnClickListener(this);
        exchange_iv.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
        hideToolBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by resultCode, which InputPositionActivity.setLocation sets to
        // 100 for a start and 101 for an end; request codes 0 and 1 are not consulted. Any other
        // code, such as RESULT_CANCELED when the picker is left with back, matches no case, so
        // data is not read.
        switch (resultCode) {
            case 100:
                LocationBean locationBean = (LocationBean) data.getSerializableExtra("LocationBean");
                editMyLocation.setText(locationBean.getName());
                presenter.getNavigationBean().setStartLocation(locationBean);
                break;
            case 101:
                LocationBean locationBean1 = (LocationBean) data.getSerializableExtra("LocationBean");
                editEndLocation.setText(locationBean1.getName());
                presenter.getNavigationBean().setEndLocation(locationBean1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_location:
                Intent intent = new Intent(getContext(), InputPositionActivity.class)
                        .putExtra("isStart", true)
                        .putExtra("zoneid", zoneid);
                startActivityForResult(intent, 0);
                break;
            case R.id.black_tv:
                finish();
                break;
            case R.id.choose_tv:
                // Both branches show the same toast asking for a start and an end point.
                // Navigation needs both points set.
                if (presenter.getNavigationBean().getEndLocation() == null) {
                    ToastUtil.showShort(getContext(),"请输入起始点和终点");
                } else if (presenter.getNavigationBean().getStartLocation() == null) {
                    ToastUtil.showShort(getContext(),"请输入起始点和终点");
                } else {
                    // Zone "1004" needs both points strictly inside a fixed box: latitude
                    // 33.007478 to 33.009976 and longitude 114.001613 to 114.004153. Other zones
                    // skip the check. For example, a start at lat 33.008, lon 114.003 passes, but
                    // an end at lon 114.005 fails. The out-of-campus toast is shown and the method
                    // returns before history is saved or anything starts.
                    if (zoneid.equals("1004")) {
                        if (presenter.getNavigationBean().getStartLocation().getLat() > 33.007478 && presenter.getNavigationBean().getStartLocation().getLat() < 33.009976 &&
                                presenter.getNavigationBean().getStartLocation().getLon() > 114.001613 && presenter.getNavigationBean().getStartLocation().getLon() < 114.004153) {
                            if (presenter.getNavigationBean().getEndLocation().getLat() > 33.007478 && presenter.getNavigationBean().getEndLocation().getLat() < 33.009976 &&
                                    presenter.getNavigationBean().getEndLocation().getLon() > 114.001613 && presenter.getNavigationBean().getEndLocation().getLon() < 114.004153) {

                            } else {
                                ToastUtil.showShort(getContext(), "您不在校园范围内，无法导航!");
                                return;
                            }

                        } else {
                            ToastUtil.showShort(getContext(), "您不在校园范围内，无法导航!");
                            return;
                        }
                    }
                    // History is saved before the result screen starts, and the list is reloaded
                    // at the end so the new entry appears.
                    presenter.addHistory(zoneid);
                    Intent intent1 = new Intent(getContext(), NavigationResultActivity.class);
                    intent1.putExtra("zoneid", zoneid);
                    intent1.putExtra("NavigationBean", presenter.getNavigationBean());
                    startActivity(intent1);

                    // A new bean replaces the old one rather than clearing it, so the bean already
                    // put into intent1 keeps its points. Only the walk or drive choice carries
                    // over to the new bean.
                    boolean car = presenter.getNavigationBean().isCarNagrtive();
                    presenter.setNavigationBean(new NavigationBean());
                    presenter.getNavigationBean().setCarNagrtive(car);
                    editMyLocation.setText("");
                    editEndLocation.setText("");
                    presenter.getHistory(zoneid);
                }
                break;
            case R.id.walk_img:
                // The walk and drive branches mirror each other. The chosen mode's button turns
                // white and unclickable so it cannot be chosen again, the other becomes clickable,
                // and the bean's car flag and the go-button text follow.
                walk_img.setClickable(false);
                drive_img.setClickable(true);
                drive_img.setTextColor(getResources().getColor(R.color.colorPrimaryPress));
                walk_img.setTextColor(getResources().getColor(R.color.white));
                presenter.getNavigationBean().setCarNagrtive(false);
                choose_tv.setText("走路去");
                break;
            case R.id.drive_img:
                drive_img.setClickable(false);
                walk_img.setClickable(true);
                drive_img.setTextColor(getResources().getColor(R.color.white));
                walk_img.setTextColor(getResources().getColor(R.color.colorPrimaryPress));
                presenter.getNavigationBean().setCarNagrtive(true);
                choose_tv.setText("开车去");
                break;
            case R.id.exchange_iv:      //交换起点终点
                // Texts and beans are swapped together so the labels keep matching the stored
                // points. A missing point swaps as null.
                String text = editMyLocation.getText().toString();
                editMyLocation.setText(editEndLocation.getText());
                editEndLocation.setText(text);
                LocationBean temp = presenter.getNavigationBean().getEndLocation();
                presenter.getNavigationBean().setEndLocation(presenter.getNavigationBean().getStartLocation());
                presenter.getNavigationBean().setStartLocation(temp);
                break;
            case R.id.end_location:
                Intent intent1 = new Intent(getContext(), InputPositionActivity.class)
                        .putExtra("isStart", false)
                        .putExtra("zoneid", zoneid);
                startActivityForResult(intent1, 1);
                break;
            case R.id.btn_clear:
                // History is reloaded after clearing, and the clear button is hidden here directly
                // rather than waiting for setHistory.
                presenter.clearHistory(zoneid);
                presenter.getHistory(zoneid);
                btn_clear.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering sits in a try so that an exception from it cannot stop super.onDestroy
        // from running.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LocationBean locationBean) {
        // The event's own isStart flag picks the slot. The bean's name is replaced with a fixed
        // start or end label, and the field shows a placeholder. An InputPositionActivity that is
        // open at the same time closes on this same event.
        if (locationBean.isStart()) {
            editMyLocation.setText("起点已选择");
            locationBean.setName("起点");
            presenter.getNavigationBean().setStartLocation(locationBean);
        } else {
            editEndLocation.setText("终点已选择");
            locationBean.setName("终点");
            presenter.getNavigationBean().setEndLocation(locationBean);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.result_list_view:
                com.joanzapata.android.QuickAdapter adapter = (com.joanzapata.android.QuickAdapter) resultListView.getAdapter();
                // The tapped history bean is reused as it is, with the current walk or drive
                // choice copied onto it. This changes the item held by the list adapter.
                NavigationBean navigationBean = (NavigationBean) adapter.getItem(position);
                navigationBean.setCarNagrtive(presenter.getNavigationBean().isCarNagrtive());
                Intent intent = new Intent(getContext(), NavigationResultActivity.class);
                intent.putExtra("zoneid", zoneid);
                intent.putExtra("NavigationBean", navigationBean);
                startActivity(intent);

                // This is the same reset as after the go button, except that history is neither
                // saved nor reloaded.
                boolean car = presenter.getNavigationBean().isCarNagrtive();
                presenter.setNavigationBean(new NavigationBean());
                presenter.getNavigationBean().setCarNagrtive(car);
                editMyLocation.setText("");
                editEndLocation.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        // The SDK calls run before super and inside a try, so an exception from them cannot skip
        // the lifecycle call.
        try {
            JPushInterface.onResume(this);
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            JPushInterface.onPause(this);
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void setHistory(List<NavigationBean> list) {
        // The clear button is shown only when there is at least one history entry, and an empty
        // list hides it.
        if (list.size() > 0) {
            btn_clear.setVisibility(View.VISIBLE);
        } else {
            btn_clear.setVisibility(View.GONE);
        }
        com.joanzapata.android.QuickAdapter<NavigationBean> adapter = new com.joanzapata.android.QuickAdapter<NavigationBean>(getContext(), R.layout.navigation_history_item, list) {
            @Override
            protected void convert(BaseAdapterHelper holder, NavigationBean item) {
                // Each row prints both endpoint names, so every history bean must have both a
                // start and an end location set.
                holder.setText(R.id.start_location, item.getStartLocation().getName());
                holder.setText(R.id.end_location, item.getEndLocation().getName());
            }
        };
        resultListView.setAdapter(adapter);
    }

}
