/*
 * Shows the user's current seat appointment (time, room and seat) with one button that either
 * signs in or renews, plus buttons to view the seat on a map, end the appointment and read the
 * rules on violations. The appointment comes from the serialized "OrderInfoBean" argument. When
 * that argument is missing, it is fetched through OrderAppointmentPresenter, and the answer
 * arrives in reload. The orderInfoBean field is the state shared by the click handlers and
 * dialogs: reload replaces it and signSuccess changes it. An EventBus message can trigger a
 * delayed refetch. The sign-in, renew and cancel actions are all sent to the presenter.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.lorsavan.utils.DensityUtils;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.ConfirmLocationActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderAppointmentPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderAppointmentInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 预约信息；
 *
 */
public class OrderAppointmentFragment extends BaseFragment implements View.OnClickListener, OrderAppointmentInterface.ViewInterface {
    /**
     * Current appointment read by every click handler and dialog. It is null until the argument or
     * a presenter reply supplies it, and reload replaces it.
     */
    OrderInfoBean orderInfoBean;

    private TextView seeLocation;
    private TextView design;
    private TextView cancelOrder;
    private TextView datetime;
    private TextView locationName;
    private TextView error;
    OrderAppointmentPresenter presenter;


    /**
     * Reruns initData, which builds a new presenter and then either redraws from the argument or
     * fetches the order again.
     */
    @Override
    public void OnReloadViewClick(View view) {
        super.OnReloadViewClick(view);
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    public Presenter initData() {

        presenter=new OrderAppointmentPresenter(this);
        orderInfoBean = (OrderInfoBean) getArguments().getSerializable("OrderInfoBean");
        if (orderInfoBean != null) {
            // An empty field leaves whatever text the layout already shows.
            if (!TextUtils.isEmpty(orderInfoBean.getTime())) {
                datetime.setText(orderInfoBean.getTime());
            }
            if (!TextUtils.isEmpty(orderInfoBean.getRoomName()) && !TextUtils.isEmpty(orderInfoBean.getSeatName())) {
                // Room and seat are joined with no separator, so room "A" and seat "12" give
                // "A12". Both must be non-empty, or the label is left unchanged.
                locationName.setText(orderInfoBean.getRoomName() + orderInfoBean.getSeatName());
            }
            // isSign 1 is the value signSuccess sets after signing in, so the same button then
            // offers renewal. Any other value offers sign-in.
            if (orderInfoBean.getIsSign() == 1) {
                design.setText("续约");
            } else {
                design.setText("签到");
            }
        }else {
            presenter.getOrderInfo(UserUtils.getUserId(getContext()));
        }
        return presenter;
    }

    @Override
    public void initView(View view) {
        seeLocation = (TextView) view.findViewById(R.id.see_location);
        design = (TextView) view.findViewById(R.id.design);
        cancelOrder = (TextView) view.findViewById(R.id.cancel_order);
        datetime = (TextView) view.findViewById(R.id.datetime);
        locationName = (TextView) view.findViewById(R.id.location_name);
        error = (TextView) view.findViewById(R.id.error);

        seeLocation.setOnClickListener(this);
        design.setOnClickListener(this);
        cancelOrder.setOnClickListener(this);
        error.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.see_location:
                //查看位置
                if (orderInfoBean == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), ConfirmLocationActivity.class);
                // The latlon string is parsed as a JSON array, and its first two elements, in
                // array order, become the double pair sent as "location".
                String json = orderInfoBean.getLatlon();
                JSONArray locations = JSON.parseArray(json);
                // mapId, mapPath and floor are fixed values, the same for every appointment.
                intent.putExtra("mapId", 1021);
                intent.putExtra("mapPath", "library2f");
                intent.putExtra("location", new double[]{locations.getDouble(0), locations.getDouble(1)});
                intent.putExtra("name", orderInfoBean.getSeatName());
                intent.putExtra("floor", 0);
                startActivity(intent);
                break;
            // Without an appointment a click does nothing. A signed-in appointment goes to the
            // renewal confirmation. Otherwise the appointment id, both coordinates and the allowed
            // sign distance go to presenter.density.
            case R.id.design:
                //签到（有续约的话就是续约；）
                if (orderInfoBean!=null)
                if (orderInfoBean.getIsSign()==1){
                    showConfirmRenewalDialog();
                }else {
                    String location = orderInfoBean.getLatlon();
                    JSONArray latlon = JSON.parseArray(location);
                    // Element 1 of the array is passed before element 0, the reverse of the order
                    // used for the map extra above.
                    presenter.density(orderInfoBean.getAppointId(),latlon.getDoubleValue(1),latlon.getDoubleValue(0),orderInfoBean.getSignDistance());
                }
                break;
            case R.id.cancel_order:
                //关闭预约
                showCloseRenewalDialog();
                break;
            case R.id.error:
                //违规行为处理
                showErrorDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so refreshState can fire at any point in that
        // span.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }


    //刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshState(Message message) {
        // Acts only on a Message whose bundle has type "message" and message
        // "orderAppointRefresh". It then waits 1000 ms on the fragment's handler before fetching
        // the order again, and the result comes back through reload on the main thread.
        if (message.getData().getString("type").equals("message")) {
            if (message.getData().getString("message").equals("orderAppointRefresh")) {
                // Skipped while initData has not yet created the presenter.
                if (presenter!=null)
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getOrderInfo(UserUtils.getUserId(getContext()));
                    }
                }, 1000);
            }
        }
    }

    /**
     * Stores the fetched appointment and repeats the display steps of initData. A null reply
     * clears the field but leaves the screen as it was.
     */
    @Override
    public void reload(OrderInfoBean orderInfoBean) {
        this.orderInfoBean = orderInfoBean;
        if (orderInfoBean != null) {
            if (!TextUtils.isEmpty(orderInfoBean.getTime())) {
                datetime.setText(orderInfoBean.getTime());
            }
            if (!TextUtils.isEmpty(orderInfoBean.getRoomName()) && !TextUtils.isEmpty(orderInfoBean.getSeatName())) {
                locationName.setText(orderInfoBean.getRoomName() + orderInfoBean.getSeatName());
            }
            if (orderInfoBean.getIsSign() == 1) {
                design.setText("续约");
            } else {
                design.setText("签到");
            }
        }
    }


    @Override
    public void cancelSuccess() {
    }

    @Override
    public void pauseSuccess(int minute) {
    }

    /**
     * Marks the appointment as signed in locally instead of refetching, so reload relabels the
     * button and later clicks take the renewal path.
     */
    @Override
    public void signSuccess() {
        orderInfoBean.setIsSign(1);
        reload(orderInfoBean);
    }

    //显示错误处理Dialog；
    private void showErrorDialog() {
        // Each dialog here inflates dialog_order and sets up its title, message, cancel and ok
        // views. In this one both buttons only close the dialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View inflate = View.inflate(getContext(), R.layout.dialog_order, null);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        TextView message = (TextView) inflate.findViewById(R.id.message);
        TextView cannel = (TextView) inflate.findViewById(R.id.cannel);
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        title.setText("违规行为处理");
        // Scrolling lets the rule text grow past the dialog's height.
        message.setMovementMethod(new ScrollingMovementMethod());
        // The width is the screen width divided by 1.3 and truncated to an int, so 1080 px gives
        // 830.
        message.setLayoutParams(new LinearLayout.LayoutParams((int) (DensityUtils.getScreenWidth(getContext()) / 1.3), LinearLayout.LayoutParams.WRAP_CONTENT));
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        message.setText(getString(R.string.order_error_string));
        dialog.setContentView(inflate);
        dialog.show();
    }

    //显示结束预约Dialog；
    private void showCloseRenewalDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View inflate = View.inflate(getContext(), R.layout.dialog_order, null);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        TextView message = (TextView) inflate.findViewById(R.id.message);
        TextView cannel = (TextView) inflate.findViewById(R.id.cannel);
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        title.setText("温馨提示");
        message.setText("确认结束预约吗？\n结束预约后，请尽快离开座位");
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Nothing is sent when no appointment is loaded. The second argument to cancel is
                // always null from this dialog.
                if (orderInfoBean!=null)
                presenter.cancel(orderInfoBean.getAppointId(), null);
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    //显示确认续约 Dialog；
    final void showConfirmRenewalDialog() {
        // This dialog is also the retry target of showRenewalErrorDialog, so every renewal, first
        // or repeated, goes through this confirmation before presenter.renew.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View inflate = View.inflate(getContext(), R.layout.dialog_order, null);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        TextView message = (TextView) inflate.findViewById(R.id.message);
        TextView cannel = (TextView) inflate.findViewById(R.id.cannel);
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        title.setText("续约");
        message.setText("确定续约吗？");
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                presenter.renew(orderInfoBean.getAppointId());
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * 显示续约错误原因；
     */
    @Override
    public void showRenewalErrorDialog(String errorMsg) {
        // Shows the given failure text. The ok button is relabeled as a retry and reopens the
        // confirmation dialog rather than renewing directly.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View inflate = View.inflate(getContext(), R.layout.dialog_order, null);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        TextView message = (TextView) inflate.findViewById(R.id.message);
        TextView cannel = (TextView) inflate.findViewById(R.id.cannel);
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        title.setText("续约失败");
        ok.setText("重新续约");
        message.setText(errorMsg);
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showConfirmRenewalDialog();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }


}
