/*
 * Sends the phone screen's three requests through OkGo and turns the JSON replies into
 * PhoneInterface callbacks on the view given to the constructor. getVerify asks for an SMS code
 * and passes the number through DESUtil.encryptDES. submitBind and submitReport send the number
 * and code as given. Replies are parsed with Gson into verifyBean or bindBean and judged by their
 * status string. Network failures become fixed messages.
 */
package com.zalmevex.huanghuailibrary.model.phoneVertify.presenter;

import android.content.Intent;

import com.github.mvp.presenter.Presenter;
import com.google.gson.Gson;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.model.phoneVertify.bean.bindBean;
import com.zalmevex.huanghuailibrary.model.phoneVertify.bean.verifyBean;
import com.zalmevex.huanghuailibrary.model.phoneVertify.viewInterface.PhoneInterface;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.HttpUrls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class PhonePresenter extends Presenter<PhoneInterface> {
    public PhonePresenter(PhoneInterface view) {
        super(view);
    }

    /**
     * Nothing is read from the intent; the view passed to the constructor is the only state.
     */
    @Override
    public void init(Intent intent) {

    }

    //向服务器请求短信验证码
    public void getVerify(String mobile) {
        OkGo.get(HttpUrls.GET_VERTIFY)
                .params("mobile", DESUtil.encryptDES(mobile))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        verifyBean bean = new Gson().fromJson(result, verifyBean.class);
                        // Only the exact status "true" counts as success; any other value goes to
                        // onError with the server's message.
                        if (bean.getStatus().equals("true")) {
                            getView().verifySuccess();
                        } else {
                            getView().onError(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().onError("获取验证码失败,请检查网络");
                        // verifyError follows onError so the view clears its stored timestamp and
                        // unlocks the button. A refusal that arrives through onSuccess does not
                        // call it, so that countdown keeps running.
                        getView().verifyError();
                    }
                });
    }

    //绑定手机
    public void submitBind(int code, String mobile, String verify, String cardNum, String mobileMac) {
        // CODE_BIND selects FIRST_BIND; any other code, such as CODE_REBIND, selects SECOND_BIND.
        OkGo.get(code == PhoneActivity.CODE_BIND ? HttpUrls.FIRST_BIND : HttpUrls.SECOND_BIND)
                .params("mobile", mobile)
                .params("code", verify)
                .params("cardnum", cardNum)
                .params("mobileMac", mobileMac)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        bindBean mBean = new Gson().fromJson(result, bindBean.class);
                        // Unlike getVerify, only the exact status "false" counts as failure here;
                        // any other status is treated as success.
                        if (mBean.getStatus().equals("false")) {
                            getView().onError(mBean.getErrorMsg());
                        } else {
                            getView().submitSuccess();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().onError("网络错误,请稍后重试");
                    }
                });
    }

    //验证码修改或举报
    public void submitReport(int code, String mobile, String verify) {
        // Both VERIFY codes reach this single endpoint with the number and the typed code.
        OkGo.get(HttpUrls.REPORT_OR_OVER)
                .params("mobile", mobile)
                .params("code", verify)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // Parsed like a bind reply; only the status "false" reports an error.
                        bindBean mBean = new Gson().fromJson(result, bindBean.class);
                        if (mBean.getStatus().equals("false")) {
                            getView().onError(mBean.getErrorMsg());
                        } else {
                            getView().submitSuccess();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().onError("网络错误,请稍后重试");
                    }
                });
    }
}
