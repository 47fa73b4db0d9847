/*
 * Pages through a card's seat-appointment history and sends appeal messages, reporting every
 * outcome to the view. initList restarts at page 1 and replaces the list, and addList fetches the
 * next page only when the last successful response reported more pages. The page counter and
 * hasNext flag are shared between these calls and the asynchronous callbacks. A failed append
 * rolls the page back, so a retry asks for the same page again. Each request sends whatever
 * cardNum holds at that moment.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.presenter;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.bean.ServerListBean;
import com.github.mvp.presenter.HttpPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderRecordBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderRecordInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderRecordPresenter extends HttpPresenter<OrderRecordInterface.ViewInterface, OrderRecordInterface.ApiServer> {

    /**
     * One-based page index; addList advances it before requesting, and a failed append undoes that
     * step.
     */
    private int page = 1;
    private int pageSize = 5;
    private String cardNum = "";
    /**
     * Set only from a successful response, so calling addList before any load reaches noRecord.
     */
    private boolean hasNext = false;

    public OrderRecordPresenter(OrderRecordInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public Class<OrderRecordInterface.ApiServer> getApiServerClass() {
        return OrderRecordInterface.ApiServer.class;
    }

    public void initList() {
        page = 1;
        hasNext = false;
        requestList(false);
    }

    public void addList() {
        if (hasNext) {
            page++;
            requestList(true);
        } else {
            getView().noRecord();
        }
    }

    /**
     * isAdd picks between appending a page and replacing the list; only a replace also pushes the
     * overall totals to the view.
     */
    private void requestList(final boolean isAdd) {
        getApiServer().getReocrdList(cardNum, page, pageSize).enqueue(new Callback<ServerListBean<OrderRecordBean>>() {
            @Override
            public void onResponse(Call<ServerListBean<OrderRecordBean>> call, Response<ServerListBean<OrderRecordBean>> response) {
                if (response.isSuccessful()) {
                    ServerListBean<OrderRecordBean> bean = response.body();
                    // With page 2 of totalPage 3, hasNext becomes true; with page 3 of 3, it
                    // becomes false and the next addList reports no record.
                    if (bean.getPage() < bean.getTotalPage()) {
                        hasNext = true;
                    } else {
                        hasNext = false;
                    }
                    if (isAdd) {
                        getView().addRecord(bean.getParam());
                    } else {
                        getView().initRecord(bean.getParam());
                        getView().setAllNumbers(bean.getAppointTotal(), bean.getSignTotal(), bean.getDafaultTotal());
                    }
                } else {
                    // Undo the increment from addList: for example, page went from 2 to 3, the
                    // request failed, and page is back to 2.
                    if (isAdd) page--;
                    getView().loadError();
                }
            }

            @Override
            public void onFailure(Call<ServerListBean<OrderRecordBean>> call, Throwable t) {
                if (isAdd) page--;
                getView().loadError();
            }
        });
    }

    /**
     * Shows a progress dialog, then sends the appeal; the progress dialog is dismissed on every
     * path, and the caller's dialog is closed only on success.
     */
    public void pushMessage(final Dialog dialog, String content, String id, final int position) {
        CustomProgressDialog.createDialog(getView().getActivity(), "加载中");
        getApiServer().pushMessage(id, content).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    JSONObject object = response.body();
                    CustomProgressDialog.disMissDialog();
                    // status is compared as the string "true"; any other value shows the server's
                    // errorMsg.
                    if (object.getString("status").equals("true")) {
                        // Cancel only if the user has not already closed it.
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                        getView().pushSuccess(position);
                        ToastUtil.showShortTrue(getView().getContext(), "发送成功");
                    } else {
                        ToastUtil.showShortError(getView().getContext(), object.getString("errorMsg"));
                    }
                } else {
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShortWarn(getView().getContext(), "网络错误");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CustomProgressDialog.disMissDialog();
                ToastUtil.showShortWarn(getView().getContext(), "连接超时");
            }
        });

    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
