/*
 * Loads whether the current user is queued and the bookable time window, and moves the view's
 * status controller from loading to normal, error or reload.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.presenter;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.presenter.HttpPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderRuleInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderRulePresenter extends HttpPresenter<OrderRuleInterface.ViewInterface, OrderRuleInterface.ApiServer> {

    public OrderRulePresenter(OrderRuleInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public Class<OrderRuleInterface.ApiServer> getApiServerClass() {
        return OrderRuleInterface.ApiServer.class;
    }

    /**
     * A server-reported failure shows the error view, while an HTTP error or network failure shows
     * the reload view; the normal view appears only after both values are set.
     */
    public void getOrderState() {
        getView().getStatusController().showLoadingView();
        getApiServer().getOrderState(UserUtils.getUserId(getView().getContext())).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    JSONObject object = response.body();
                    if (object.getString("status").equals("true")) {
                        getView().setState(object.getBoolean("isLineUp"));
                        // The label text is prefixed to the server's appointAbleTime before
                        // display.
                        getView().setTimeInterval("可预约时段:" + object.getString("appointAbleTime"));
                        getView().getStatusController().showNormalView();
                    } else {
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
}
