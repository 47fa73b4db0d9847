/*
 * Shows a queue screen for seat booking: setup creates OrderDistributionPresenter and asks it for
 * queue data, and the presenter reports the number of people waiting back through setWaitNumbers.
 * The cancel button, the toolbar navigation icon and the system Back key all route to
 * presenter.cancelQuene.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.view.View;
import android.widget.TextView;

import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderDistributionPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderDistributionInterface;

public class OrderDistributionActivity extends BaseActivity implements View.OnClickListener, OrderDistributionInterface.ViewInterface {

    OrderDistributionPresenter  presenter;//                    P层对象
    private TextView peopleNumber;//                    人数
    private TextView cancelOrder;//                     取消排队按钮

    @Override
    public int getLayout() {
        return R.layout.activity_order_distribution;
    }

    @Override
    public com.github.mvp.presenter.Presenter initData() {
        presenter = new OrderDistributionPresenter(this);//                  新建presenter
        presenter.quene();//                                                请求排队数据
        // The toolbar navigation click is set here, so the back arrow goes through cancelQuene
        // like the other exits.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //                                                          Toolbar返回事件
                presenter.cancelQuene();
            }
        });
        return presenter;
    }

    @Override
    public void initView(View contentView) {
        setTitle("预约排队");//                                              初始化视图
        peopleNumber = (TextView) contentView.findViewById(R.id.people_numbers);
        cancelOrder = (TextView) contentView.findViewById(R.id.cancel_order);
        cancelOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_order:
                //                                       对取消事件的处理
                presenter.cancelQuene();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back alone does not finish the activity; the null
        // check covers a Back press before initData has created the presenter.
        if (presenter != null) {
            presenter.cancelQuene();
        }//                                              对"返回"事件监听
    }

    @Override
    public void setWaitNumbers(int waitNumbers) {
        // Appends the unit 位, so a value of 3 is shown as "3位".
        peopleNumber.setText(waitNumbers + "位");//                            实现回调函数，将结果展示到屏幕
    }


}
