/*
 * Fetches the reader's borrow-inquiry data and delivers it to the view. setUserInfo first shows a
 * progress dialog, then uses the ServerBean from UserUtils.getBorrowInquiry when one exists. It
 * passes that bean's param to the view only when the status string equals "true", and otherwise
 * shows a warning toast. When no ServerBean is returned, it requests the data from the API server
 * by user id and hands the resulting UserBean to the view in the callback.
 */
package com.zalmevex.huanghuailibrary.model.borrowInquiry.presenter;

import android.content.Intent;

import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.HttpPresenter;
import com.github.mvp.bean.ServerBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.UserBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.viewInterface.BorrowInquiryInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

public class BorrowInquiryPresenter extends HttpPresenter<BorrowInquiryInterface.ViewInterface, BorrowInquiryInterface.ApiSever> {
    public BorrowInquiryPresenter(BorrowInquiryInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    public Class<BorrowInquiryInterface.ApiSever> getApiServerClass() {
        return BorrowInquiryInterface.ApiSever.class;
    }

    public void init(Intent intent) {
    }

    public void setUserInfo() {
        com.github.lorsavan.libs.CustomProgressDialog.createDialog(getView().getActivity(), "加载中");
        ServerBean<UserBean> borrowInquiry = UserUtils.getBorrowInquiry(getView().getContext());
        if (borrowInquiry != null) {
            // Status is compared as text, so only the exact string "true" counts as success.
            if (borrowInquiry.getStatus().equals("true")) {
                // The view is filled before the dialog is dismissed; both outcomes of this
                // non-null branch dismiss it.
                getView().setUserInfo(borrowInquiry.getParam());
                com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
            } else {
                com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                ToastUtil.showShortWarn(getView().getContext(), "数据错误");
            }
        } else {
            getProcess().doBean(getApiServer().setUserInfo(UserUtils.getUserId(getView().getContext())), new com.github.lorsavan.http.HttpDataProcess.Action<UserBean, ServerBean>() {
                @Override
                public void onResult(UserBean userBean, ServerBean serverBean) {
                    BorrowInquiryPresenter.this.getView().setUserInfo(userBean);
                }
            });
        }
    }
}
