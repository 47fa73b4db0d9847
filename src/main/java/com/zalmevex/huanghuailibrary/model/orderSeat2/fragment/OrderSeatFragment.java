/*
 * Entry screen for seat booking: it shows the booking state and leads to settings, messages,
 * booking records and the user's own booking. On each onStart it asks OrderSeatPresenter for the
 * current order, and the presenter answers with setOrderInfo or noOrder. Those two callbacks
 * rebind the click listeners of relaOrder and relaMyOrder according to whether a booking exists.
 * relaMyOrder has no listener until one of the callbacks runs, and relaOrder, bound to this in
 * initView, does nothing there because onClick has no case for it.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.about.activity.AboutActivity;
import com.zalmevex.huanghuailibrary.model.about.activity.MessageActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyOrderActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderRecordActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderRuleActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderSeatPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderSeatInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

public class OrderSeatFragment extends BaseFragment implements View.OnClickListener, OrderSeatInterface.ViewInterface {

    private OrderSeatPresenter presenter;

    private TextView textOrderState;
    private RelativeLayout relaOrder;
    private RelativeLayout relaOrderRecord;
    private RelativeLayout relaMyOrder;
    private IconView setUp;
    private IconView notice;

    /**
     * Fetches the order again. The answer arrives through setOrderInfo or noOrder.
     */
    @Override
    public void OnReloadViewClick(View view) {
        super.OnReloadViewClick(view);
        presenter.getOrderInfo(UserUtils.getUserId(getContext()));
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_order_seat2;
    }

    /**
     * Only creates the presenter. Loading is left to onStart, so the state is refreshed every time
     * the screen comes back into view.
     */
    @Override
    public Presenter initData() {
        presenter=new OrderSeatPresenter(this);

        return presenter;
    }

    @Override
    public void initView(View view) {
        textOrderState = (TextView) view.findViewById(R.id.orderState);
        relaOrder = (RelativeLayout) view.findViewById(R.id.rela_order);
        relaOrderRecord = (RelativeLayout) view.findViewById(R.id.rela_order_reocrd);
        relaMyOrder = (RelativeLayout) view.findViewById(R.id.rela_my_order);
        setUp = (IconView) view.findViewById(R.id.set_up);
        notice = (IconView) view.findViewById(R.id.notice);

        relaOrder.setOnClickListener(this);
        relaOrderRecord.setOnClickListener(this);
        setUp.setOnClickListener(this);
        notice.setOnClickListener(this);

    }

    /**
     * 没有预约时的提示；
     */
    @Override
    public void noOrder() {
        textOrderState.setText("暂无预约");
        relaMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        relaOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转到预约规则；
                startActivity(new Intent(getContext(), OrderRuleActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.set_up:
                //设置
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.notice:
                //消息
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            case R.id.rela_order_reocrd:

                startActivity(new Intent(getContext(),OrderRecordActivity.class));

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Skips the fetch while initData has not yet created the presenter.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter!=null)
        presenter.getOrderInfo(UserUtils.getUserId(getContext()));
    }


    /**
     * The bean is captured for the click handler and sent as the "OrderInfoBean" extra, the same
     * key the appointment and certificate fragments read as an argument. relaOrder now only warns
     * that a seat is already chosen.
     */
    @Override
    public void setOrderInfo(final OrderInfoBean orderInfoBean) {
        textOrderState.setText(orderInfoBean.getTime());
        relaMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转到我的预约；orderInfo不为空；
                startActivity(new Intent(getContext(), MyOrderActivity.class).putExtra("OrderInfoBean",orderInfoBean));
            }
        });
        relaOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortWarn(getContext(), "您已经选择了座位");
            }
        });
    }
}
