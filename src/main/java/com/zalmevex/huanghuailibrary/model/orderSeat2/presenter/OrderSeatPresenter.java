/*
 * Fetches the user's current appointment, formats its start and end into one display string, and
 * hands the bean to the view. getOrderInfo runs through the shared data-process helper, which
 * calls onResult with the parsed bean, or onError, where the view is told there is no order.
 * freshStatus quietly re-sends the stored login and saves the returned resouce value. It does this
 * with a five-second timeout and ignores network errors.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpDataProcess;
import com.github.lorsavan.http.HttpTimeOutFeature;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.utils.MD5;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.presenter.HttpPresenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderSeatInterface;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.utils.Utils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;

public class OrderSeatPresenter extends HttpPresenter<OrderSeatInterface.ViewInterface, OrderSeatInterface.ApiServer> {

    public OrderSeatPresenter(OrderSeatInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public Class<OrderSeatInterface.ApiServer> getApiServerClass() {
        return OrderSeatInterface.ApiServer.class;
    }

    public void getOrderInfo(String cardNum) {
        getProcess().doBean(getApiServer().getOrderInfo(cardNum), new HttpDataProcess.Action<OrderInfoBean, ServerBean>() {
            @Override
            public void onResult(OrderInfoBean data, ServerBean serverBean) {
                // postTime and endTime arrive as millisecond timestamps in strings; a non-numeric
                // value makes Long.parseLong throw.
                Calendar postTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();
                postTime.setTime(new Date(Long.parseLong(data.getPostTime())));
                endTime.setTime(new Date(Long.parseLong(data.getEndTime())));

                StringBuilder builder = new StringBuilder();
                builder.append(postTime.get(Calendar.YEAR));
                builder.append("/");
                // Calendar.MONTH is zero-based, so one is added for display.
                builder.append(postTime.get(Calendar.MONTH) + 1);
                builder.append("/");
                builder.append(postTime.get(Calendar.DAY_OF_MONTH));
                builder.append("    ");
                // Hours are not padded but minutes are, giving for example 9:05-10:30 after the
                // date.
                builder.append(postTime.get(Calendar.HOUR_OF_DAY));
                builder.append(":");
                // Pad single-digit minutes: minute 5 is appended as 05.
                if (postTime.get(Calendar.MINUTE) >= 10)
                    builder.append(postTime.get(Calendar.MINUTE));
                else {
                    builder.append("0");
                    builder.append(postTime.get(Calendar.MINUTE));
                }
                // Only the end's hour and minute are shown, not its date.
                builder.append("-");
                builder.append(endTime.get(Calendar.HOUR_OF_DAY));
                builder.append(":");
                if (endTime.get(Calendar.MINUTE) >= 10)
                    builder.append(endTime.get(Calendar.MINUTE));
                else {
                    builder.append("0");
                    builder.append(endTime.get(Calendar.MINUTE));
                }

                data.setTime(builder.toString());
                getView().setOrderInfo(data);
            }

            @Override
            public boolean onError(ServerBean serverBean) {
                getView().noOrder();
                return false;
            }
        });
    }

    /**
     * Rebuilds the login form from stored credentials, with the card number DES-encrypted and the
     * password MD5-hashed, and posts it to base_url plus booksLogin.
     */
    public void freshStatus() {
        String card = UserUtils.getUserId(getView().getContext());
        String password = UserUtils.getUserPassWord(getView().getContext());
        final String url = getView().getContext().getString(R.string.base_url) + "booksLogin";
        FormBody body = new FormBody.Builder()
                .add("jszh", DESUtil.encryptDES(card))
                .add("password", MD5.getDefaultInstance().md5(password))
                .add("mobileMac", Utils.getDeviceId(getView().getContext()))
                .build();
        HttpUtils.getInstance().post(url, body, new HttpCallBack() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject returnObject = JSON.parseObject(result);
                    // Any status other than the string "false" stores resouce; a missing status
                    // makes getString return null, and the resulting exception is caught below.
                    if (!returnObject.getString("status").equals("false")) {
                        UserUtils.saveResouce(getView().getContext(), returnObject.getString("resouce"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, IOException e) {
            }
        }, HttpTimeOutFeature.Five_Second);

    }

}
