package com.zalmevex.huanghuailibrary.model.borrowInquiry.presenter;

import android.content.Intent;

import com.github.lorsavan.utils.n;
import com.github.mvp.b.a;
import com.github.mvp.bean.ServerBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.UserBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.viewInterface.BorrowInquiryInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

public class BorrowInquiryPresenter extends a<BorrowInquiryInterface.ViewInterface, BorrowInquiryInterface.ApiSever> {
    public BorrowInquiryPresenter(BorrowInquiryInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    public Class<BorrowInquiryInterface.ApiSever> getApiServerClass() {
        return BorrowInquiryInterface.ApiSever.class;
    }

    public void init(Intent intent) {
    }

    public void setUserInfo() {
        com.github.lorsavan.libs.a.createDialog(getView().getActivity(), "加载中");
        ServerBean<UserBean> borrowInquiry = UserUtils.getBorrowInquiry(getView().getContext());
        if (borrowInquiry != null) {
            if (borrowInquiry.getStatus().equals("true")) {
                getView().setUserInfo(borrowInquiry.getParam());
                com.github.lorsavan.libs.a.disMissDialog();
            } else {
                com.github.lorsavan.libs.a.disMissDialog();
                n.showShortWarn(getView().getContext(), "数据错误");
            }
        } else {
            getProcess().doBean(((BorrowInquiryInterface.ApiSever) getApiServer()).setUserInfo(UserUtils.getUserId(getView().getContext())), new com.github.lorsavan.http.b.a<UserBean, ServerBean>() {
                @Override
                public void onResult(UserBean userBean, ServerBean serverBean) {
                    BorrowInquiryPresenter.this.getView().setUserInfo(userBean);
                }
            });
        }
    }
}
