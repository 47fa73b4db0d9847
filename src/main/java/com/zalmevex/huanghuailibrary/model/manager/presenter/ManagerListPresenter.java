/*
 * Loads a paged list from the libraryTourField_getBreakAgreementList endpoint and resets a single
 * entry through libraryTourField_resetAgreement, reporting each outcome to the attached view. Both
 * requests are form POSTs built on the base_url string resource and sent uncached through
 * HttpUtils. Both answer on callbacks that call straight back into getView(). getData tells the
 * view whether the returned page is the last one, so the view can decide whether to allow more
 * paging. cancel shows a blocking progress dialog that each of its callbacks dismisses.
 */
package com.zalmevex.huanghuailibrary.model.manager.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.lorsavan.http.HttpCacheFeature;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.bean.ServerListBean;
import com.github.mvp.presenter.HttpPresenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.manager.bean.ManagerListBean;
import com.zalmevex.huanghuailibrary.model.manager.viewInterface.ManagerListInterface;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

public class ManagerListPresenter extends HttpPresenter<ManagerListInterface.ViewInterface, ManagerListInterface.ApiServer> {
    private String autoEndtime = "";

    public ManagerListPresenter(ManagerListInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public Class<ManagerListInterface.ApiServer> getApiServerClass() {
        return ManagerListInterface.ApiServer.class;
    }


    public void getData(final boolean isRefresh,int page) {
        // The endpoint path is appended directly to base_url, so base_url must already end with
        // whatever separator the server expects.
        String url = getView().getContext().getString(R.string.base_url) + "libraryTourField_getBreakAgreementList";
        FormBody form = new FormBody.Builder().add("page",""+page).build();
        HttpUtils.getInstance().post(url, form, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                // A transport failure tells the view the load failed, passing isRefresh so it can
                // end the matching refresh or load-more state, and also shows the generic
                // server-error message through cancelFail.
                getView().getDataError(isRefresh);
               getView().cancelFail("服务端异常");
            }

            @Override
            public void onSuccess(Call call, String data) {
                try {
                    CustomProgressDialog.disMissDialog();
                    ServerListBean<ManagerListBean> serverBean = JSON.parseObject(data, new TypeReference<ServerListBean<ManagerListBean>>() {
                    }.getType());
                    if (serverBean.getStatus().equals("true")) {
                        // The last page is detected when the returned page equals totalPage; for
                        // example page 3 with totalPage 3 passes isLastPage true, while page 2 of
                        // 3 passes false.
                        if (serverBean.getPage() == serverBean.getTotalPage()) {
                            //加载完成
                            getView().getData(serverBean.getData(), isRefresh, true);
                        } else {
                            //未加载完成
                            getView().getData(serverBean.getData(), isRefresh, false);
                        }
                    } else {
                        // Any status other than the string "true" is treated as a failed load for
                        // the same refresh mode.
                        getView().getDataError(isRefresh);
                    }
                } catch (Exception e) {
                    // A parse or view error is only printed here, and the view receives no
                    // callback for it.
                    e.printStackTrace();
                }
            }
        }, HttpCacheFeature.noCache);
    }


    public void cancel(String appointId) {
        // The dialog opened here is closed in both onError and onSuccess before any result
        // handling.
        CustomProgressDialog.createDialog(getView().getActivity(), "加载中");
        String url = getView().getContext().getString(R.string.base_url) + "libraryTourField_resetAgreement";
        FormBody form = new FormBody.Builder().add("appointId",""+appointId).build();
        HttpUtils.getInstance().post(url, form, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                getView().cancelFail("服务端异常");
            }

            @Override
            public void onSuccess(Call call, String json) {
                CustomProgressDialog.disMissDialog();
                ServerBean serverBean = JSON.parseObject(json, ServerBean.class);
                try {
                    // On success the view is notified first, then the server's errorMsg field is
                    // shown as a success toast, so that field carries the message text in both
                    // outcomes.
                    if (serverBean.getStatus().equals("true")) {
                        getView().cancelSuccess();
                        ToastUtil.showShortTrue(getView().getContext(), serverBean.getErrorMsg());
                    } else {
                        getView().cancelFail(serverBean.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, HttpCacheFeature.noCache);
    }


}
