/*
 * Home screen after login. It shows the user's current seat booking and opens the booking, record,
 * rule, message, settings and manager screens. It also runs the scan-to-report flow. initView
 * binds the views, sets the push alias, registers for EventBus events and asks for location and
 * storage permissions. initData creates the OrderSeatPresenter, requests the current booking and
 * checks for an app update. The presenter answers through setOrderInfo or noOrder, which keep the
 * orderInfo field that gates the room buttons. Child screens report back through onActivityResult,
 * which branches on resultCode; report() then posts a scanned seat complaint.
 */
package com.zalmevex.huanghuailibrary.model.mainTab.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.github.lorsavan.dialog.DialogUtils;
import com.github.lorsavan.http.HttpCacheFeature;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.L;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.google.zxing.activity.CaptureActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.application.PushNotifyBean;
import com.zalmevex.huanghuailibrary.model.about.activity.AboutActivity;
import com.zalmevex.huanghuailibrary.model.about.activity.MessageActivity;
import com.zalmevex.huanghuailibrary.model.mainTab.bean.ReportBean;
import com.zalmevex.huanghuailibrary.model.mainTab.bean.UpdateBean;
import com.zalmevex.huanghuailibrary.model.manager.ManagerListActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderChooseActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderRecordActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderRuleActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderSeatPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderSeatInterface;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.model.seatreport.SeatReportActivity;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.PermissionSetting;
import com.zalmevex.huanghuailibrary.utils.ScreenManager;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.utils.Utils;
import com.zalmevex.huanghuailibrary.view.DefaultRationale;
import com.zalmevex.mapbox.view.IconView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing TagAliasCallback sends the result of JPushInterface.setAlias in initView to
 * gotResult.
 */
public class HomeActivity extends BaseActivity implements
        OrderSeatInterface.ViewInterface, TagAliasCallback {
    /**
     * Set in initView and used as the context for the Intents started from click handlers.
     */
    Context context;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.manager)
    TextView manager;
    @BindView(R.id.orderState)
    TextView orderState;
    @BindView(R.id.iconView)
    IconView iconView;
    /**
     * Created in initData. The click handler and event handler call it, so they rely on initData
     * having run first.
     */
    OrderSeatPresenter presenter;
    private PermissionSetting mSetting;
    /**
     * Non-null means the user has an active booking. It blocks new bookings in both rooms and
     * enables the my-order entry.
     */
    private OrderInfoBean orderInfo;
    private int REQUEST_CODE = 1;//扫码报修跳转code
    /**
     * Hold the scanner output between the scan result and the later phone-verification result, so
     * report() can use them once the mobile number arrives.
     */
    private String scanResult = "", seatString = "";
    private String mobile = "";

    @Override
    public int getLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Re-checked on every resume so that a changed stored resource value shows or hides the
     * manager entry. INVISIBLE keeps its layout space.
     */
    @Override
    protected void onResume() {
        //存在权限的
        if (UserUtils.getResouce(getContext()).equals("0")) {
            manager.setVisibility(View.INVISIBLE);
        } else {
            manager.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(View container) {
        hideToolBar();
        ButterKnife.bind(this);
        // The push alias is the stored user id, so pushes addressed to this user reach the device;
        // the outcome is reported to gotResult.
        JPushInterface.setAlias(getContext(), UserUtils.getUserId(getContext()), this);
        ScreenManager.getInstance().addActivity(this);
        context = HomeActivity.this;
        // Only a CAMERA grant triggers an action in checkPermission. These two requests just
        // prompt the user and, on a permanent refusal, offer the settings screen.
        checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);
    }

    /**
     * 添加presenter,进行数据请求
     */
    @Override
    public Presenter initData() {
        presenter = new OrderSeatPresenter(this);
        presenter.getOrderInfo(UserUtils.getUserId(getContext()));
        updateApp();
        return presenter;
    }

    @OnClick({R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.manager, R.id.setting,
            R.id.rela_my_order, R.id.room1, R.id.room2})
    public void onViewClicked(View view) {
        presenter.freshStatus();
        switch (view.getId()) {
            case R.id.setting:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.manager:
                startActivity(new Intent(context, ManagerListActivity.class));
                break;
            case R.id.rela_my_order:
                // Without a current booking this entry does nothing.
                if (orderInfo != null) {
                    startActivityForResult(new Intent(context, MyAppointActivity.class)
                            .putExtra("orderInfo", orderInfo), 1);
                }
                break;
            case R.id.line1:
                startActivity(new Intent(context, OrderRuleActivity.class));
                break;
            case R.id.line2:
                startActivity(new Intent(context, MessageActivity.class));
                break;
            case R.id.line3:
                startActivity(new Intent(context, OrderRecordActivity.class));
                break;
            case R.id.line4:
                // The scanner is opened only from the permission-granted callback, so it never
                // starts without the camera permission.
                checkPermission(Manifest.permission.CAMERA);
                break;
            case R.id.room1:
                // The request code 0 and floorId 1 here, or 0 for room2, go to
                // OrderChooseActivity. The booking comes back through onActivityResult with
                // resultCode 1.
                if (orderInfo != null) {
                    ToastUtil.showShort(getContext(), "您当前有未结束的预约");
                    return;
                }
                startActivityForResult(new Intent(context, OrderChooseActivity.class)
                        .putExtra("roomName", "萃雅").putExtra("floorId", 1), 0);
                break;
            case R.id.room2:
                if (orderInfo != null) {
                    ToastUtil.showShort(getContext(), "您当前有未结束的预约");
                    return;
                }
                startActivityForResult(new Intent(context, OrderChooseActivity.class)
                        .putExtra("roomName", "静轩").putExtra("floorId", 0), 0);
                break;
        }
    }

    /**
     * Dispatches on resultCode, not requestCode, so the child screen's result value picks the
     * branch. The branches are tested in order: 1, 2, 161, CODE_VERIFY_REPORT, 162. The first
     * match wins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //订座成功
        if (resultCode == 1) {
            // A booking was made. It is shown at once and MyAppointActivity opens with it, even if
            // the extra was missing and orderInfo is now null.
            orderInfo = (OrderInfoBean) data.getSerializableExtra("result");
            if (orderInfo != null) {
                iconView.setVisibility(View.VISIBLE);
                orderState.setText(orderInfo.getTime() + "\n" + orderInfo.getRoomName() + orderInfo.getSeatName());
            }
            startActivityForResult(new Intent(context, MyAppointActivity.class)
                    .putExtra("orderInfo", orderInfo), 1);
        }
        //取消预约
        else if (resultCode == 2) {
            // A booking was cancelled, so the state is fetched again and arrives through
            // setOrderInfo or noOrder.
            presenter.getOrderInfo(UserUtils.getUserId(getContext()));
        }
        //扫码报修
        else if (resultCode == 161) {
            // 161 means a scan with a seat description. Phone verification must follow, so the
            // scan data is parked in fields until that result arrives.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                scanResult = bundle.getString("qr_scan_result");
                seatString = bundle.getString("seatString");
            }
            Intent intent = new Intent(this, PhoneActivity.class);
            intent.putExtra("code", PhoneActivity.CODE_VERIFY_REPORT);
            startActivityForResult(intent, 1);
        }
        //扫码报修
        else if (resultCode == PhoneActivity.CODE_VERIFY_REPORT) {
            // Pairs the verified mobile number with the scan data stored by the 161 branch.
            mobile = data.getStringExtra("mobile");
            report(scanResult, mobile, seatString);
        }
        //扫码报修
        else if (resultCode == 162) {
            // 162 reports straight away without a mobile number or seat string. As a result,
            // report() also sends an empty mobileMac.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                scanResult = bundle.getString("qr_scan_result");
            }
            report(scanResult, "", "");
        }
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showDialog(this, "确定退出吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.finish();
            }
        });
    }

    @Override
    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
        iconView.setVisibility(View.VISIBLE);
        CustomProgressDialog.disMissDialog();
        orderState.setText(orderInfo.getTime() + "\n" + orderInfo.getRoomName() + orderInfo.getSeatName());
    }

    @Override
    public void noOrder() {
        CustomProgressDialog.disMissDialog();
        orderInfo = null;
        orderState.setText("暂无预约");
        iconView.setVisibility(View.INVISIBLE);
    }

    /**
     * 扫码报修
     *
     * @param seatId:座位id
     * @param mobile:手机号
     * @param seatString      ：座位名称，例：信息中心-特区309-007号
     */
    public void report(String seatId, String mobile, String seatString) {
        String url = getContext().getString(R.string.base_url) + "libraryComplaint_complaint";
        FormBody formBody = new FormBody.Builder()
                .add("seatId", DESUtil.encryptDES(seatId))
                .add("cardnum", UserUtils.getUserId(getContext()))
                .add("mobile", mobile)
                .add("mobileMac", mobile.equals("") ? "" : Utils.getDeviceId(this))
                .build();
        HttpUtils.getInstance().post(url, formBody, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                ToastUtil.showShort(HomeActivity.this.getContext(), "举报异常");
            }

            @Override
            public void onSuccess(Call call, String result) {
                // The server's errorMsg is toasted on every parsed response, whether or not status
                // is "true". A success also opens SeatReportActivity with request code 3 and the
                // report time.
                ReportBean bean = JSON.parseObject(result, ReportBean.class);
                if (bean.getStatus().equals("true")) {
                    HomeActivity.this.startActivityForResult(new Intent(HomeActivity.this.getContext(), SeatReportActivity.class)
                            .putExtra("seatId", seatId).putExtra("seatString", seatString)
                            .putExtra("tipTime", bean.getReportTime()), 3);
                }
                ToastUtil.showShort(HomeActivity.this.getContext(), bean.getErrorMsg());
            }
        }, HttpCacheFeature.noCache);
    }

    //版本更新
    private void updateApp() {
        OkGo.get(getString(R.string.baseUrl) + "libAppVersion!update").execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    UpdateBean updateBean = JSON.parseObject(result, UpdateBean.class);
                    int version = Integer.parseInt(updateBean.getVersionCode());
                    // A dialog appears only when the server's version code is strictly greater
                    // than the installed one. For example, server 12 against installed 11 shows
                    // it; 11 against 11 does not. needUpdate "Y" passes true as the dialog's third
                    // argument; any other value passes false.
                    if (version > Utils.getVersionCode(HomeActivity.this.getContext())) {
                        if (updateBean.getNeedUpdate().equals("Y")) {
                            Utils.updateDialog(HomeActivity.this.getActivity(), updateBean, true);
                        } else {
                            Utils.updateDialog(HomeActivity.this.getActivity(), updateBean, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    //绑定别名后的回调
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        // A code of 0 means the alias was set. Any other code is only logged, and no retry is
        // made.
        if (code == 0) {
            L.i("设置别名成功");
        } else {
            L.i("errorCode:" + code);
        }
    }

    /**
     * A new PermissionSetting is built on each call for the denied case. On grant, only CAMERA
     * starts the scanner, with REQUEST_CODE 1. On a denial marked as permanent, the user is
     * offered the app settings screen instead.
     */
    private void checkPermission(String permission) {
        PermissionSetting setting = new PermissionSetting(getActivity());
        AndPermission.with(this).permission(permission).rationale(new DefaultRationale())
                .onGranted(permissions -> {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        startActivityForResult(new Intent(getContext(), CaptureActivity.class)
                                .putExtra("title", "座位举报"), REQUEST_CODE);
                    }
                })
                .onDenied(permissions -> {
                    if (AndPermission.hasAlwaysDeniedPermission(getContext(), permissions)) {
                        setting.showSetting(permissions);
                    }
                })
                .start();
    }

    /**
     * Delivered on the main thread by EventBus. Only push type "7" causes the booking to be
     * fetched again, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMsg(PushNotifyBean msgBean) {
        if (msgBean != null) {
            if (msgBean.getType().equals("7")) {
                presenter.getOrderInfo(UserUtils.getUserId(getContext()));
            }
        }
    }
}
