/*
 * Shows the current user's seat appointment and lets them sign in, step away, or end it, with each
 * button's meaning changing by state. initData asks OrderAppointmentPresenter for the order;
 * reload stores it, and showSignState rewrites button labels, visibility and a once-per-second
 * leave countdown driven by handler and runnable. Button clicks read those labels back to pick an
 * action. Location sign-in goes through a permission check, LocationUtils and
 * presenter.locationCheck; QR sign-in goes through CaptureActivity and codeSign; ending or
 * cancelling first requires PhoneActivity verification. Push events of certain types reload the
 * order.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.lorsavan.http.HttpCacheFeature;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.google.zxing.activity.CaptureActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.application.PushNotifyBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderAppointmentPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderAppointmentInterface;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.PermissionSetting;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.utils.location.LocationUtils;
import com.zalmevex.huanghuailibrary.view.DefaultRationale;
import com.zalmevex.mapbox.location.Point;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAppointActivity extends BaseActivity implements OrderAppointmentInterface.ViewInterface, LocationUtils.LocationListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.time)
    TextView timeText;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.textView31)
    TextView textView3;
    @BindView(R.id.my_sign)
    Button mySign;
    @BindView(R.id.cancel_order)
    Button cancelOrder;
    @BindView(R.id.renew)
    Button renew;
    @BindView(R.id.bottom_text)
    TextView bottomText;
    @BindView(R.id.back_time)
    TextView backText;
    @BindView(R.id.back)
    ImageView imageView;
    @BindView(R.id.sys)
    ImageView scanCode;//扫码签到
    private OrderAppointmentPresenter presenter;
    private LocationUtils locationUtils;
    private OrderInfoBean orderInfo;

    /**
     * Remaining leave time in whole seconds; showSignState overwrites it from the order's
     * remainTime and runnable decrements it.
     */
    private int time = 600;
    Handler handler = new Handler();
    /**
     * Ticks once a second while posted: once time drops below zero it returns result 2 and closes,
     * otherwise it shows minutes and seconds, or seconds only when under one minute.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;
            // Integer division rounds toward zero, so time -1 still gives time / 60 of 0 and
            // reaches the negative remainder check; e.g. 0 shows "0秒", the next tick at -1 closes
            // the screen, and 125 shows 2分5秒.
            if (time / 60 == 0) {
                if (time % 60 < 0) {
                    setResult(2);
                    finish();
                } else {
                    backText.setText("剩余暂离时间:" + (time % 60) + "秒");
                }
            } else {
                backText.setText("剩余暂离时间:" + (time / 60) + "分" + (time % 60) + "秒");
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Request code used when launching the QR scanner.
     */
    public static int REQUEST_CODE = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops runnable from touching views after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Location updates are stopped if a sign-in lookup is still running, and EventBus is
        // released to pair with the register in initView.
        if (locationUtils.isStart()) {
            locationUtils.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        setTitle("我的预约");
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        hideToolBar();
    }

    @Override
    public Presenter initData() {
        locationUtils = LocationUtils.getInstance();
        locationUtils.setLocationListener(this);
        presenter = new OrderAppointmentPresenter(this);
        presenter.getOrderInfo(UserUtils.getUserId(getContext()));
        imageView.setOnClickListener(v -> {
            finish();
        });
        // No presenter is handed back to BaseActivity; this activity keeps its own reference in
        // presenter.
        return null;
    }

    @OnClick({R.id.my_sign, R.id.cancel_order, R.id.sys})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_sign:
                // Button labels set by showSignState decide the action: "暂离" asks to step away,
                // and any other label (签到 or the return sign-in) starts location sign-in once
                // permission is granted.
                if (mySign.getText().toString().equals("暂离")) {
                    showDialog("是否确认暂离");
                } else {
                    checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            case R.id.cancel_order:  //取消预约
                // Both labels lead to a confirmation whose message showDialog later matches to
                // start phone verification.
                if (cancelOrder.getText().toString().equals("取消预约")) {
                    showDialog("是否确认取消预约");
                } else {
                    showDialog("是否确认结束预约");
                }
                break;
            case R.id.sys:
                checkPermission(Manifest.permission.CAMERA);
                break;
        }
    }

    /**
     * Shows a yes/no dialog whose confirm action is chosen by comparing the message text, so
     * callers must pass one of the exact strings tested below.
     */
    public void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> {
            // This is a substring test against one string holding both messages, so either
            // confirmation text matches and opens PhoneActivity, while "是否确认暂离" does not match and
            // falls through to the pause branch.
            if ("是否确认结束预约、是否确认取消预约".contains(msg)) {
                Intent intent = new Intent(this, PhoneActivity.class);
                intent.putExtra("code", PhoneActivity.CODE_VERIFY_OVER);
                // On return only the result code matters: onActivityResult sends the verified
                // mobile to presenter.cancel when PhoneActivity returns CODE_VERIFY_OVER.
                startActivityForResult(intent, 1);
            } else {
                if (msg.equals("是否确认暂离")) {
                    presenter.pauseLeave(orderInfo.getAppointId());
                }
            }
        });
        builder.show();
    }

    @Override
    public void reload(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
        showSignState();
        // The text fields are only filled when an order was returned.
        if (this.orderInfo != null) {
            timeText.setText(this.orderInfo.getTime());
            textView2.setText(this.orderInfo.getRoomName() + "  " + this.orderInfo.getSeatName());
            textView3.setText(this.orderInfo.getAppointId() + "  " + "(请主动出示凭证)");
        }
    }

    @Override
    public void signSuccess() {
        // Marking the order signed with reportStatus "0" sends showSignState to its final branch,
        // which stops the countdown and shows the step-away controls.
        orderInfo.setIsSign(1);
        orderInfo.setStatus(1);
        orderInfo.setReportStatus("0");
        handler.removeCallbacks(runnable);
        showSignState();
    }

    /**
     * Result 2 is the same result the countdown returns when it expires.
     */
    @Override
    public void cancelSuccess() {
        setResult(2);
        finish();
    }

    @Override
    public void pauseSuccess(int time) {
        // Status 7 selects the paused branch of showSignState as long as reportStatus is not "1";
        // time is the remaining leave time in milliseconds, divided by 1000 there.
        orderInfo.setStatus(7);
        orderInfo.setRemainTime(time);
        showSignState();
    }

    @Override
    public void onLocation(Point point) {
        locationUtils.stop();
        // latlon is parsed as a JSON array; its element 1 is passed as the first coordinate and
        // element 0 as the second, followed by the allowed sign distance.
        JSONArray jsonArray = JSON.parseArray(orderInfo.getLatlon());
        presenter.locationCheck(orderInfo.getAppointId(), point, jsonArray.getDoubleValue(1), jsonArray.getDoubleValue(0), orderInfo.getSignDistance());
    }

    private void showSignState() {
        // Any pending tick is removed first, so re-entering a countdown branch never leaves two
        // runnables decrementing time together.
        handler.removeCallbacks(runnable);
        // Order of checks: reportStatus "1" wins over everything, then an unsigned order, then
        // status 7, and any other signed order shows the step-away controls.
        if (orderInfo.getReportStatus().equals("1")) {
            scanCode.setVisibility(View.VISIBLE);
            mySign.setText("(我已回座)签到");
            cancelOrder.setText("(有事离开)结束预约");
            // remainTime is in milliseconds; e.g. 125000 becomes 125 seconds and shows 2分5秒, while
            // 45000 shows 45秒.
            time = orderInfo.getRemainTime() / 1000;
            if (time / 60 == 0) {
                backText.setText("剩余暂离时间:" + (time % 60) + "秒");
            } else {
                backText.setText("剩余暂离时间:" + (time / 60) + "分" + (time % 60) + "秒");
            }
            handler.postDelayed(runnable, 1000);
            renew.setVisibility(View.GONE);
            setLineText();
            bottomText.setVisibility(View.INVISIBLE);
        } else {
            if (orderInfo.getIsSign() == 0) {
                scanCode.setVisibility(View.VISIBLE);
                backText.setVisibility(View.GONE);
                mySign.setText("签到");
                cancelOrder.setText("取消预约");
                renew.setVisibility(View.GONE);
                setLineText();
                bottomText.setVisibility(View.VISIBLE);
            } else if (orderInfo.getStatus() == 7) {
                scanCode.setVisibility(View.VISIBLE);
                time = orderInfo.getRemainTime() / 1000;
                if (time / 60 == 0) {
                    backText.setText("剩余暂离时间:" + (time % 60) + "秒");
                } else {
                    backText.setText("剩余暂离时间:" + (time / 60) + "分" + (time % 60) + "秒");
                }
                handler.postDelayed(runnable, 1000);
                backText.setVisibility(View.VISIBLE);
                mySign.setText("(我已回座)签到");
                cancelOrder.setText("(有事离开)结束预约");
                renew.setVisibility(View.GONE);
                bottomText.setText(getString(R.string.pause_tip));
                bottomText.setVisibility(View.VISIBLE);
            } else {
                scanCode.setVisibility(View.GONE);
                backText.setVisibility(View.GONE);
                mySign.setText("暂离");
                cancelOrder.setText("结束预约");
                renew.setVisibility(View.VISIBLE);
                bottomText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showRenewalErrorDialog(String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 162 carries the scanned text in the qr_scan_result extra, which is sent
        // on as the sign-in value.
        if (resultCode == 162) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("qr_scan_result");
            codeSign(code);
        } else if (resultCode == PhoneActivity.CODE_VERIFY_OVER) {
            String mobile = data.getStringExtra("mobile");
            presenter.cancel(orderInfo.getAppointId(), mobile);
        }
    }

    /**
     * Posts the scanned text as signtime together with the DES-encrypted user id; on a "true"
     * status the order is reloaded so showSignState reflects the new state, and the server's
     * errorMsg is toasted either way.
     */
    private void codeSign(String time) {
        CustomProgressDialog.createDialog(getActivity(), "签到中");
        String url = getString(R.string.base_url) + "libraryAppointmentOrder_codeSign";
        FormBody formBody = new FormBody.Builder()
                .add("cardnum", DESUtil.encryptDES(UserUtils.getUserId(getContext())))
                .add("signtime", time)
                .build();
        HttpUtils.getInstance().post(url, formBody, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                ToastUtil.showShortWarn(getContext(), "服务器异常");
            }

            @Override
            public void onSuccess(Call call, String json) {
                try {
                    CustomProgressDialog.disMissDialog();
                    ServerBean serverBean = JSON.parseObject(json, ServerBean.class);
                    if (serverBean.getStatus().equals("true")) {
                        presenter.getOrderInfo(UserUtils.getUserId(getContext()));
                        ToastUtil.showShortTrue(getContext(), serverBean.getErrorMsg());
                    } else {
                        ToastUtil.showShortWarn(getContext(), serverBean.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, HttpCacheFeature.noCache);
    }

    /**
     * 检测权限
     */
    private void checkPermission(String permission) {
        PermissionSetting permissionSetting = new PermissionSetting(getActivity());
        AndPermission.with(this)
                .permission(permission)
                .rationale(new DefaultRationale())
                .onGranted(permissions -> {
                    // The granted permission selects the follow-up: camera opens the scanner, and
                    // fine location shows a dialog and starts locating, with onLocation continuing
                    // the sign-in.
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE);
                    } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        CustomProgressDialog.createDialog(getActivity(), "加载中");
                        locationUtils.start();
                    }
                })
                .onDenied(data -> {
                    // Only a permanently denied permission leads to the settings prompt; an
                    // ordinary denial does nothing further.
                    if (AndPermission.hasAlwaysDeniedPermission(getContext(), data)) {
                        permissionSetting.showSetting(data);
                    }
                })
                .start();
    }

    private void setLineText() {
        bottomText.setText("若手动签到失败,请去");
        // The location phrase becomes a coloured, underlined span; LinkMovementMethod is needed
        // for the span to receive touches, and the transparent highlight hides the tap background.
        SpannableString spannableString = new SpannableString("图书馆一楼大厅立体大屏");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        spannableString.setSpan(clickableSpan, 0, "图书馆一楼大厅立体大屏".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomText.setHighlightColor(Color.TRANSPARENT);
        bottomText.append(spannableString);
        bottomText.append("位置,扫描大屏上的签到二维码进行签到");
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_order2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMsg(PushNotifyBean msg) {
        if (msg != null) {
            // Push types "7" and "10" reload the order; all other types are ignored.
            if (msg.getType().equals("7") || msg.getType().equals("10")) {
                //刷新我的预约
                presenter.getOrderInfo(UserUtils.getUserId(getContext()));
            }
        }
    }

}
