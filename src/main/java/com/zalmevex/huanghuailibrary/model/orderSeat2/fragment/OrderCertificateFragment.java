/*
 * Shows the appointment id of the current booking. The id comes from the "OrderInfoBean" argument
 * or, when that is missing, from OrderSeatPresenter, whose reply lands in setOrderInfo.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.fragment;

import android.view.View;
import android.widget.TextView;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderSeatPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderSeatInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

public class OrderCertificateFragment extends BaseFragment implements OrderSeatInterface.ViewInterface {

    private OrderSeatPresenter presenter;
    private TextView certId;

    @Override
    public int getLayout() {
        return R.layout.fragment_order_certificate;
    }

    /**
     * Writes into certId, so initView must already have assigned it. The fetch happens only when
     * no argument was passed.
     */
    @Override
    public Presenter initData() {

        presenter=new OrderSeatPresenter(this);
        OrderInfoBean orderInfoBean= (OrderInfoBean) getArguments().getSerializable("OrderInfoBean");
        if (orderInfoBean!=null){
            certId.setText(orderInfoBean.getAppointId());
        }else {
            presenter.getOrderInfo(UserUtils.getUserId(getContext()));
        }
        return presenter;
    }

    @Override
    public void initView(View view) {
        certId = (TextView) view.findViewById(R.id.cert_id);
    }

    @Override
    public void noOrder() {

    }


    /**
     * Same field as the argument path, so both sources render identically.
     */
    @Override
    public void setOrderInfo(OrderInfoBean orderInfoBean) {
        certId.setText(orderInfoBean.getAppointId());
    }
}
