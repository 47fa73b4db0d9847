/*
 * Runs a screen where the user types a phone number, asks for an SMS code and submits it, either
 * to bind a card or for one of two verification actions chosen by the integer "code" extra.
 * Network work goes to PhonePresenter, which answers through the PhoneInterface callbacks; on
 * success the screen finishes and returns the typed number. A timer ticking every half second
 * compares a last-request timestamp, read and written through UserUtils, so the "get code" button
 * allows one request per 61 seconds. An SMS broadcast receiver and an SMS content observer both
 * feed onReceived; they are registered in initView and released in onDestroy.
 */
package com.zalmevex.huanghuailibrary.model.phoneVertify.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.phoneVertify.presenter.PhonePresenter;
import com.zalmevex.huanghuailibrary.model.phoneVertify.viewInterface.PhoneInterface;
import com.zalmevex.huanghuailibrary.receiver.Interface.SMSInterface;
import com.zalmevex.huanghuailibrary.receiver.SMSBroadcastReceiver;
import com.zalmevex.huanghuailibrary.receiver.SMSObserver;
import com.zalmevex.huanghuailibrary.utils.PermissionSetting;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.utils.Utils;
import com.zalmevex.huanghuailibrary.view.DefaultRationale;
import com.yanzhenjie.permission.AndPermission;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneActivity extends BaseActivity implements PhoneInterface, View.OnClickListener, SMSInterface {
    //绑定手机参数code
    public static final int CODE_BIND = 51;
    /**
     * Each code is also the result code passed to setResult on success. CODE_BIND and CODE_REBIND
     * go through submitBind, and the two VERIFY codes go through submitReport.
     */
    public static final int CODE_VERIFY_OVER = 52;
    public static final int CODE_VERIFY_REPORT = 53;
    public static final int CODE_REBIND = 54;

    private LinearLayout layoutMention;
    private EditText editPhone, editVerift;
    private TextView textRemind, textGetVerify, textSubmit;
    private PhonePresenter phonePresenter;
    //获取验证码的间隔
    private final long interval = 61000;
    private Timer timer;
    //判断验证码是否可以获取
    private boolean canGetVerify = false;
    //验证码广播接受器
    private SMSBroadcastReceiver mReceiver = new SMSBroadcastReceiver();
    //内容观察者
    private SMSObserver smsObserver;
    //新建或绑定手机类型code
    private int intentCode;
    //卡号
    private String cardNum;

    @Override
    public void initView(View view) {
        layoutMention = (LinearLayout) findViewById(R.id.layout_mention);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editVerift = (EditText) findViewById(R.id.edit_verify);
        textRemind = (TextView) findViewById(R.id.text_remind);
        textGetVerify = (TextView) findViewById(R.id.text_get_verify);
        textSubmit = (TextView) findViewById(R.id.text_submit);
        // A missing extra gives 0, which the submit handler rejects with a toast before any
        // request is sent.
        intentCode = getIntent().getIntExtra("code", 0);
        cardNum = getIntent().getStringExtra("cardNum");
        // Hidden unless the code is CODE_REBIND; that branch leaves textRemind untouched.
        layoutMention.setVisibility(View.GONE);
        switch (intentCode) {
            case CODE_BIND:
                setTitle("手机绑定");
                textRemind.setText(getString(R.string.remind_bind));
                break;
            case CODE_REBIND:
                setTitle("提示");
                layoutMention.setVisibility(View.VISIBLE);
                break;
            default:
                setTitle("手机验证");
                textRemind.setText(getString(R.string.remind_verify));
                break;
        }

        // The timer's first tick reads textGetVerify, so the views must already be found before
        // these calls.
        initListener();
        initTimer();
        initObserver();
    }

    private void initListener() {
        textGetVerify.setOnClickListener(this);
        textSubmit.setOnClickListener(this);
    }


    //初始化短信监听
    private void initObserver() {
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        //设置最大优先级
        intentFilter.setPriority(Integer.MAX_VALUE);
        mReceiver.setOnReceiveSMSListener(this);
        // Paired with unregisterReceiver in onDestroy; the observer below is paired the same way.
        registerReceiver(mReceiver, intentFilter);

        smsObserver = new SMSObserver(this, new Handler());
        smsObserver.setOnReceiveSMSListener(this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                smsObserver);
    }

    //判断验证码是否能够发送
    private void initTimer() {
        timer = new Timer();
        // TimerTask runs on the Timer's own background thread, so run switches to the UI thread
        // before touching views. Ticks start after 10 ms, repeat every 500 ms, and stop only when
        // onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> setVerify());
            }
        }, 10, 500);
    }

    @Override
    public Presenter initData() {
        // The presenter gets this activity as its view, so its results come back through the
        // PhoneInterface methods below.
        phonePresenter = new PhonePresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_get_verify) {
            if (canGetVerify) {
                // Only inputs shorter than 11 characters are rejected; longer input passes this
                // check.
                if (editPhone.getText().toString().length() < 11) {
                    ToastUtil.showShortWarn(this, "请填写正确的手机号码");
                    return;
                }
                editVerift.requestFocus();
                // The button is locked and the timestamp saved before the request goes out, so the
                // countdown runs even if the request fails. verifyError then writes 0, and the
                // next tick unlocks the button.
                canGetVerify = false;
                UserUtils.saveLastVerify(this);
                setVerify();
                phonePresenter.getVerify(editPhone.getText().toString());
            }
        } else if (id == R.id.text_submit) {
            if (editPhone.getText().toString().length() < 11) {
                ToastUtil.showShortWarn(this, "请填写正确的手机号码");
                return;
            }
            if (editVerift.getText().toString().equals("")) {
                ToastUtil.showShortWarn(this, "请填写验证码");
                return;
            }
            if (intentCode == 0) {
                ToastUtil.showShortWarn(this, "发生错误，请重新打开本页面");
                return;
            }
            // The dialog is dismissed by onError, or by onDestroy after submitSuccess finishes the
            // screen.
            CustomProgressDialog.createDialog(this, "请稍等");
            //接收上一页传入参数，进行相关操作
            switch (intentCode) {
                case CODE_BIND:
                case CODE_REBIND:
                    // Both codes send the card number and the device id; the presenter picks the
                    // endpoint from intentCode.
                    phonePresenter.submitBind(intentCode, editPhone.getText().toString(), editVerift.getText().toString(), cardNum, Utils.getDeviceId(getContext()));
                    break;
                case CODE_VERIFY_OVER:
                case CODE_VERIFY_REPORT:
                    phonePresenter.submitReport(intentCode, editPhone.getText().toString(), editVerift.getText().toString());
                    break;
                default:
                    ToastUtil.showShortWarn(getContext(), "请尝试重新打开本页面");
                    break;
            }
        }
    }

    //设置是否能够获取验证码
    private void setVerify() {
        final long lastVerify = UserUtils.getLastVerify(this);
        long now = System.currentTimeMillis();
        // Example: lastVerify 100000 and now 130000 give 69000 < 100000, so the button stays
        // locked and shows (100000 + 61000 − 130000) / 1000 = 31. At now 161000 the check is
        // 100000 < 100000, which is false, so it unlocks. Integer division shows 0 during the
        // final second.
        if (now - interval < lastVerify) {
            canGetVerify = false;
            textGetVerify.setText(String.format("获取验证码(%s)", (lastVerify + interval - now) / 1000));
            textGetVerify.setTextColor(getResources().getColor(R.color.grey6));
            textGetVerify.setEnabled(false);
        } else {
            canGetVerify = true;
            textGetVerify.setText("获取验证码");
            textGetVerify.setTextColor(getResources().getColor(R.color.green7));
            textGetVerify.setEnabled(true);
        }
    }

    //权限检查
    private void checkPermission(String... permission) {
        new PermissionSetting(getActivity());
        AndPermission.with(this)
                .permission(permission)
                .rationale(new DefaultRationale())
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks and purge drops the cancelled task from the timer's queue.
        timer.cancel();
        timer.purge();
        unregisterReceiver(mReceiver);
        getContentResolver().unregisterContentObserver(smsObserver);
        CustomProgressDialog.disMissDialog();
    }

    @Override
    public void onError(String errorMsg) {
        CustomProgressDialog.disMissDialog();
        ToastUtil.showShortWarn(this, errorMsg);
    }

    @Override
    public void verifySuccess() {
        ToastUtil.showShortTrue(this, "获取验证码成功!");
    }

    @Override
    public void verifyError() {
        // Zero makes now − interval < 0 false, so the next tick re-enables the button at once.
        UserUtils.saveLastVerify(this, 0);
    }

    @Override
    public void submitSuccess() {
        Intent intent = new Intent();
        intent.putExtra("mobile", editPhone.getText().toString());
        // The caller can tell the outcome by result code: intentCode (51–54) on success, or -1
        // from onBackPressed.
        setResult(intentCode, intent);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_phone_verify;
    }

    /**
     * 返回时传回resultCode -1
     */
    @Override
    public void onBackPressed() {
        setResult(-1);
        super.onBackPressed();
    }

    /**
     * 验证码成功获取的回调
     * 观察者和广播接受器共用此回调，使用synchronized同步，防止重复操作
     */
    @Override
    public synchronized void onReceived(String rightCode) {
        // Both listeners call this, so synchronized makes their calls take turns on the activity's
        // monitor.
        editVerift.setText(rightCode);
    }

}
