/*
 * Joins a seat queue through the API server, keeps the returned lineup id, and shows the wait
 * count. It then polls the queue count every 20 seconds over HttpUtils. When the server reports
 * -1, it toasts success, closes the activity and stops polling. cancelQuene stops the polling and
 * asks the server to cancel the stored id. quene must succeed first, because that is what sets
 * lineupId and starts the timer that Loop and cancelQuene share.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpCacheFeature;
import com.github.lorsavan.http.HttpTimeOutFeature;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.HttpPresenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderDistributionInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDistributionPresenter extends HttpPresenter<OrderDistributionInterface.ViewInterface,OrderDistributionInterface.ApiServer> {

    /**
     * Created by Loop and cancelled either when the queue completes or by cancelQuene. Its tasks
     * run on the Timer's own background thread.
     */
    Timer timer;

    //排队ID
    String lineupId = "";

    public OrderDistributionPresenter(OrderDistributionInterface.ViewInterface view) {
        super(view);
    }

    //定时去获取排队的人数
    final void Loop() {
        // Each call builds a new Timer and overwrites the field. The first run happens immediately
        // (delay 0), then it repeats every 20 * 1000 = 20,000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //请求接口
                String url = getView().getContext().getString(R.string.base_url) + "libraryAppointmentOrder_appointLineup?cardnum=" + UserUtils.getUserId(getView().getContext()) + "&lineupId=" + lineupId;
                // The URL is rebuilt on every tick, so it uses lineupId as it is at that moment.
                // The dialog is created through the view's handler because TimerTask.run executes
                // on the Timer thread, not the UI thread.
                getView().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.github.lorsavan.libs.CustomProgressDialog.createDialog(getView().getActivity(),"加载中");
                    }
                });
                // noCache makes each poll fetch a fresh count. The 15 second timeout is shorter
                // than the 20 second period.
                HttpUtils.getInstance().get(
                        url,
                        new com.github.lorsavan.http.HttpCallBack() {
                            @Override
                            public void onError(okhttp3.Call call, IOException e) {
                                // A failed poll only dismisses the dialog. The timer keeps
                                // running, so the next tick is the retry.
                                com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                            }
                            @Override
                            public void onSuccess(okhttp3.Call call, String result) {
                                com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                                JSONObject jsonObject = JSON.parseObject(result);
                                // -1 marks a finished queue. For example, {"lineupNum":-1} toasts,
                                // finishes the activity and cancels the timer, while
                                // {"lineupNum":3} passes 3 to the view.
                                if(jsonObject.getIntValue("lineupNum")==-1){
                                    ToastUtil.showShortTrue(getView().getContext(),"预约成功");
                                    getView().getActivity().finish();
                                    // Cancelling stops any further ticks; the task that is
                                    // currently running still completes.
                                    timer.cancel();
                                }else {
                                    getView().setWaitNumbers(jsonObject.getIntValue("lineupNum"));
                                }
                            }
                        }, HttpCacheFeature.noCache, HttpTimeOutFeature.Fifteen_Second
                );
            }
        }, 0, 20 * 1000);
    }

    public void quene() {
        //显示loading界面
        getView().getStatusController().showLoadingView();
        // The request runs asynchronously, and its result arrives in one of the two callbacks
        // below.
        getApiServer().orderQuene(UserUtils.getUserId(getView().getContext())).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = response.body();
                    // The status is compared as the string "true", not read as a boolean.
                    if (jsonObject.getString("status").equals("true")) {
                        getView().getStatusController().showNormalView();
                        // The id is stored before Loop starts so that its immediate first poll
                        // already sends it.
                        lineupId = jsonObject.getString("lineupId");
                        getView().setWaitNumbers(jsonObject.getIntValue("lineupNum"));
                        Loop();
                    } else {
                        // The error view is for a request the server answered but declined. The
                        // reload views below cover an HTTP error or a failed call, so the user can
                        // retry.
                        getView().getStatusController().showErrorView();
                    }
                } else {
                    getView().getStatusController().showReloadView();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                getView().getStatusController().showReloadView();
            }
        });
    }

    public void cancelQuene() {
        // Polling stops before the cancel request is sent, so no tick can fire while the
        // cancellation is in flight.
        timer.cancel();
        com.github.lorsavan.libs.CustomProgressDialog.createDialog(getView().getActivity(), "取消中");
        getApiServer().cancelQuene(lineupId).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = response.body();
                    // The dialog is dismissed on every path before any toast is shown.
                    com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                    if (jsonObject.getString("status").equals("true")) {
                        ToastUtil.showShortTrue(getView().getContext(), "取消成功");
                        // The activity closes only when the server confirms the cancellation;
                        // otherwise the user stays on the queue screen.
                        getView().getActivity().finish();
                    } else {
                        ToastUtil.showShortError(getView().getContext(), "取消失败");
                    }
                } else {
                    com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                    ToastUtil.showShortError(getView().getContext(), "网络错误");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                ToastUtil.showShortError(getView().getContext(), "网络错误");
            }
        });
    }

    @Override
    public Class<OrderDistributionInterface.ApiServer> getApiServerClass() {
        // This is the interface class whose methods orderQuene and cancelQuene are reached through
        // getApiServer().
        return OrderDistributionInterface.ApiServer.class;
    }

}
