/*
 * Drives the screen for a booked seat: signing in, pausing, ending and renewing the appointment,
 * with results shown through toasts, alert dialogs and view callbacks. Signing in has two stages.
 * First the device location is checked against a target point. Only then is the server asked to
 * record the sign-in, and a QR-scan dialog is offered if that request fails or its reply cannot be
 * parsed. Timer state is kept outside the presenter. Renewing reloads the order info, which posts
 * an EventBus "renew" message with the end time, and ending the appointment posts "cancelSign" and
 * "cancelRenew" messages.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.presenter;

import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpDataProcess;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.presenter.HttpPresenter;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.signBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderAppointmentInterface;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.HttpUrls;
import com.zalmevex.huanghuailibrary.utils.MapUtils;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.utils.Utils;
import com.zalmevex.huanghuailibrary.utils.location.LocationUtils;
import com.zalmevex.mapbox.location.Point;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Some calls go through the Retrofit-style ApiServer from getApiServer(), with Callback handlers.
 * Others, ending and signing in, call OkGo directly against HttpUrls constants with StringCallback
 * handlers.
 */
public class OrderAppointmentPresenter extends HttpPresenter<OrderAppointmentInterface.ViewInterface, OrderAppointmentInterface.ApiServer> {

    public OrderAppointmentPresenter(OrderAppointmentInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public Class<OrderAppointmentInterface.ApiServer> getApiServerClass() {
        return OrderAppointmentInterface.ApiServer.class;
    }

    /**
     * Sign-in entry point. It opens the progress dialog and then waits for a location fix. The
     * dialog stays open through locationCheck and is closed either there or by the sign-in
     * request's callbacks.
     */
    public void density(String appointNum, double endLat, double endLon, long distance){
        CustomProgressDialog.createDialog(getView().getActivity(),"签到中");
        LocationUtils.getInstance().setLocationListener(point -> {
            // Stopping on the first fix means each call to density produces at most one
            // locationCheck.
            LocationUtils.getInstance().stop();
            locationCheck(appointNum, point, endLat, endLon, distance);
        });
        LocationUtils.getInstance().start();
    }

    public void pauseLeave(String appointNum){
        CustomProgressDialog.createDialog(getView().getActivity(),"加载中");
        // The appointment number is DES-encrypted here, while renew sends it as given.
        getApiServer().pauseleave(DESUtil.encryptDES(appointNum)).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                try {
                    // Dismissing first inside the try means the dialog closes even when the
                    // parsing below throws; such exceptions are only printed.
                    CustomProgressDialog.disMissDialog();
                    if(response.isSuccessful()){
                        JSONObject object = response.body();
                        if(object.getString("status").equals("true")){
                            // A "time" of "0" selects the morning wording and any other value
                            // selects the afternoon wording. "num" goes through Integer.valueOf,
                            // so a non-numeric value throws into the catch below and pauseSuccess
                            // is not reached.
                            AlertDialog alertDialog = new AlertDialog.Builder(getView().getActivity()).setTitle("暂离成功").setMessage("本日"+(object.getString("time").equals("0")?"上午":"下午")+"有效暂离次数还剩余"+Integer.valueOf(object.getString("num"))+"次,请勿超过暂离次数!").setPositiveButton("确定",null).create();
                            alertDialog.show();
                            // getButton returns the button only after show() has created the
                            // dialog's views, so the colour is set after showing.
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getView().getContext().getResources().getColor(R.color.grey6));
                            getView().pauseSuccess(object.getInteger("remainTime"));
                        }else {
                            // Adding the char '!' to the String appends an exclamation mark to the
                            // server's message.
                            AlertDialog alertDialog = new AlertDialog.Builder(getView().getActivity()).setTitle("暂离无效").setMessage(object.getString("errorMsg")+'!').setPositiveButton("确定",null).create();
                            alertDialog.show();
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getView().getContext().getResources().getColor(R.color.grey6));
                        }
                    }else {
                        ToastUtil.showShortWarn(getView().getContext(),"网络错误，请重试");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CustomProgressDialog.disMissDialog();
                ToastUtil.showShortWarn(getView().getContext(),"网络错误，请重试");
            }
        });
    }

    public void cancel(String appointNum, String mobile){
        CustomProgressDialog.createDialog(getView().getActivity(),"加载中");
        // Ends the appointment with a GET that carries the encrypted appointment number and the
        // mobile number unencrypted.
        OkGo.<String>get(HttpUrls.ORDER_OVER)
                .params("appointNum",DESUtil.encryptDES(appointNum))
                .params("mobile",mobile)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, okhttp3.Call call, okhttp3.Response response) {
                        CustomProgressDialog.disMissDialog();
                        if(response.isSuccessful()){
                            JSONObject object = JSON.parseObject(result);
                            if(object.getString("status").equals("true")){
                                ToastUtil.showShortTrue(getView().getContext(),"结束成功");
                                // The timer-cancel events are posted before the view is told and
                                // the activity finishes.
                                cancelTimer();
                                getView().cancelSuccess();
                                getView().getActivity().finish();
                            }else {
                                ToastUtil.showShortWarn(getView().getContext(),object.getString("errorMsg"));
                                // Error code -8 closes the screen as well as showing the message;
                                // every other error keeps it open.
                                if(object.getIntValue("errorCode") == -8){
                                    getView().getActivity().finish();
                                }
                            }
                        }else {
                            ToastUtil.showShortWarn(getView().getContext(),"网络错误，请重试");
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        CustomProgressDialog.disMissDialog();
                        ToastUtil.showShortWarn(getView().getContext(),"网络错误，请重试");
                    }
                });

    }

    /**
     * Posts two separate Messages used only as bundle carriers, both with type "message", so
     * subscribers must tell them apart by the "notification" value. Message.getData() creates an
     * empty Bundle when none exists yet, so the puts are valid on a new Message.
     */
    private void cancelTimer() {
        Message message = new Message();
        message.getData().putString("type","message");
        message.getData().putString("notification","cancelSign");
        EventBus.getDefault().post(message);
        Message messageRenew = new Message();
        messageRenew.getData().putString("type","message");
        messageRenew.getData().putString("notification","cancelRenew");
        EventBus.getDefault().post(messageRenew);
    }

    /**
     * Reached only after locationCheck has accepted the position, with the progress dialog from
     * density still showing.
     */
    private void densityFormNet(String appointNum){
        OkGo.<String>get(HttpUrls.ORDER_SIGN)
                .params("appointNum",DESUtil.encryptDES(appointNum))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, okhttp3.Call call, okhttp3.Response response) {
                        CustomProgressDialog.disMissDialog();
                        try {
                            // Any exception here, such as malformed JSON or a missing status that
                            // makes equals fail, leads to the scan dialog in the catch.
                            signBean signBean = new Gson().fromJson(result,signBean.class);
                            if(signBean.getStatus().equals("true")){
                                // A "time" of "3" gives only a short toast. Otherwise "0" gives
                                // morning wording and anything else afternoon wording, and the OK
                                // button chains a second reminder dialog through Utils.showDialog.
                                if(signBean.getTime().equals("3")){
                                    ToastUtil.showShortTrue(getView().getContext(),"签到成功");
                                }else {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getView().getActivity())
                                            .setTitle("签到成功").setMessage("本日"+(signBean.getTime().equals("0")?"上午":"下午")+"有效签到次数还剩余"+Integer.valueOf(signBean.getNum())+"次,请勿超过签到次数!").setPositiveButton("确定",(dialog, which) -> {
                                                Utils.showDialog("温馨提示","如果您离开座位，请主动结束预约，否则将记违约1次，违约超过3次，将被冻结使用1个月。",getView().getActivity());
                                            }).create();
                                    alertDialog.show();
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getView().getContext().getResources().getColor(R.color.grey6));
                                }

                                // signSuccess runs right after the dialog is shown in both
                                // branches and does not wait for it to be dismissed.
                                getView().signSuccess();
                            }else {
                                AlertDialog alertDialog = new AlertDialog.Builder(getView().getActivity()).setTitle("签到无效").setMessage(signBean.getErrorMsg()+'!').setPositiveButton("确定",null).create();
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getView().getContext().getResources().getColor(R.color.grey6));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // A parse failure is treated like a network error: the user is offered
                            // QR scanning instead.
                            showScanDialog("请到大屏上扫码完成签到");
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        CustomProgressDialog.disMissDialog();
                        showScanDialog("请到大屏上扫码完成签到");
                    }
                });
    }

    /**
     * The bound is exclusive. With distance 100, a computed 99.9 goes on to the server request,
     * while 100 or more shows the failure dialog. The progress dialog is dismissed here only on
     * failure; on success densityFormNet's callbacks close it.
     */
    public void locationCheck(String appointNum, Point myPoint, double endLat, double endLon, long distance){
        double value = MapUtils.GetDistance(myPoint.getLat(),myPoint.getLon(),endLat,endLon);
        if(value >= distance){
            CustomProgressDialog.disMissDialog();
            showDialog("签到失败","请在签到距离范围内完成签到！");
        }else {
            densityFormNet(appointNum);
        }
    }

    public void renew(String appointNum) {
        CustomProgressDialog.createDialog(getView().getActivity(),"加载中");
        // Unlike pauseLeave and cancel, the appointment number is passed without encryption.
        getApiServer().renew(appointNum).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(response.isSuccessful()){
                    JSONObject object = response.body();
                    CustomProgressDialog.disMissDialog();
                    if(object.getString("status").equals("true")){
                        ToastUtil.showShortTrue(getView().getContext(),"续约成功");
                        // Reloading the order info after a renewal also re-posts the "renew" timer
                        // message with the new end time.
                        getOrderInfo(UserUtils.getUserId(getView().getContext()));
                    }else {
                        ToastUtil.showShortWarn(getView().getContext(),object.getString("errorMsg"));
                    }
                }else {
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShortWarn(getView().getContext(),"数据错误");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CustomProgressDialog.disMissDialog();
                ToastUtil.showShortWarn(getView().getContext(),"网络链接超时");
            }
        });
    }

    /**
     * Builds the display range from postTime and endTime, which are parsed as epoch-millisecond
     * strings, so a non-numeric value throws in Long.parseLong. Month is Calendar.MONTH plus one
     * because Calendar months start at zero. Month, day and hour are not zero-padded. A start at
     * 9:05 and an end at 11:30 end the string with "    9:05  - 11:30" after the year-month-day.
     */
    public void getOrderInfo(String userId) {
        getProcess().doBean(getApiServer().getOrderInfo(userId), new HttpDataProcess.Action<OrderInfoBean, ServerBean>() {
            @Override
            public void onResult(OrderInfoBean data, ServerBean serverBean) {
                Calendar startTime_cal = Calendar.getInstance();
                Calendar endTime_cal = Calendar.getInstance();
                startTime_cal.setTime(new Date(Long.parseLong(data.getPostTime())));
                endTime_cal.setTime(new Date(Long.parseLong(data.getEndTime())));
                StringBuilder time = new StringBuilder();
                time.append(startTime_cal.get(Calendar.YEAR)).append("-").append(startTime_cal.get(Calendar.MONTH)+1).append("-").append(startTime_cal.get(Calendar.DATE)).append("    ")
                        .append(startTime_cal.get(Calendar.HOUR_OF_DAY)).append(":");
                // Pads minutes only: 5 becomes "05" and 30 stays "30".
                if(startTime_cal.get(Calendar.MINUTE)>=10)time.append(startTime_cal.get(Calendar.MINUTE));
                else time.append("0").append(startTime_cal.get(Calendar.MINUTE));
                time.append("  - ").append(endTime_cal.get(Calendar.HOUR_OF_DAY)).append(":");
                if(endTime_cal.get(Calendar.MINUTE)>=10)time.append(endTime_cal.get(Calendar.MINUTE));
                else time.append("0").append(endTime_cal.get(Calendar.MINUTE));
                // The timer message is posted before the view reloads, carrying the raw endTime
                // string.
                startTimer(data.getEndTime());
                data.setTime(time.toString());
                getView().reload(data);
            }

            @Override
            public boolean onError(ServerBean serverBean) {

                // On a server error the activity returns result code 2 and closes, then the base
                // onError decides the return value.
                getView().getActivity().setResult(2);
                getView().getActivity().finish();
                return super.onError(serverBean);
            }
        });
    }

    /**
     * Subscribers receive the end time as the unparsed string from the server, under the "endTime"
     * key.
     */
    public void startTimer(String endTime) {
        Message message = new Message();
        message.getData().putString("type","message");
        message.getData().putString("notification","renew");
        message.getData().putString("endTime",endTime);
        EventBus.getDefault().post(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A one-button dialog with no dismiss action, used for the out-of-range sign-in failure.
     */
    public void showDialog(String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("知道了",null);
        builder.show();
    }
    /**
     * The scan is started from the view's activity with MyAppointActivity.REQUEST_CODE, so the
     * scan result goes to that activity's onActivityResult rather than to this presenter. "Cancel"
     * only closes the dialog.
     */
    public void showScanDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getActivity());
        builder.setTitle("签到失败");
        builder.setMessage(msg);
        builder.setPositiveButton("去扫码",(dialog, which) -> {
            Intent intent = new Intent(getView().getContext(), CaptureActivity.class);
            /*
             开启Activity
            */
            getView().getActivity().startActivityForResult(intent, MyAppointActivity.REQUEST_CODE);
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }
}
