/*
 * Sends a text message about one booking to the server and reports the result with toasts.
 * pushMessage shows a loading dialog and enqueues the ApiServer call asynchronously. The callback
 * dismisses the loader in every branch, then either closes the caller's dialog or shows an error
 * or warning.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.presenter;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.HttpPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.MyOrderInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderPresenter extends HttpPresenter<MyOrderInterface.ViewInterface, MyOrderInterface.ApiServer> {

    public MyOrderPresenter(MyOrderInterface.ViewInterface view) {
        super(view);
    }

    @Override
    public Class<MyOrderInterface.ApiServer> getApiServerClass() {
        return MyOrderInterface.ApiServer.class;
    }

    public void pushMessage(Dialog dialog,String content, String appointId){
        // The loader opens before the request, and each callback branch dismisses it; any new
        // branch must do the same or the loader stays on screen.
        CustomProgressDialog.createDialog(getView().getActivity(),"加载中");
        getApiServer()
                .pushMessage(appointId, content)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.isSuccessful()){
                            JSONObject jsonObject = response.body();
                            CustomProgressDialog.disMissDialog();
                            // The server reports success as the string "true" in status, not as an
                            // HTTP code, so a 200 reply can still carry an errorMsg.
                            if (jsonObject.getString("status").equals("true")){
                                // The passed dialog is closed only after a successful send; on a
                                // server error it stays open with its content.
                                if (dialog.isShowing()){
                                    dialog.cancel();
                                }
                                ToastUtil.showShortTrue(getView().getContext(),"发送成功");
                            }else {
                                ToastUtil.showShortError(getView().getContext(),jsonObject.getString("errorMsg"));
                            }
                        }else {
                            CustomProgressDialog.disMissDialog();
                            ToastUtil.showShortWarn(getView().getContext(),"网络错误");
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        CustomProgressDialog.disMissDialog();
                        ToastUtil.showShortWarn(getView().getContext(),"连接超时");
                    }
                });
    }
}
