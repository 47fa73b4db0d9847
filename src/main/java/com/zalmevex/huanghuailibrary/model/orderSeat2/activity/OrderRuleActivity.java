/*
 * Shows the seat-booking rules screen: it uses the activity_order_rule layout, sets the title and
 * lets the introduce text scroll. No presenter is created and nothing here assigns the presenter,
 * textDateTime or startChoose fields, so the view-interface callbacks setState and setTimeInterval
 * stay empty.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderRulePresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderRuleInterface;

/**
 * 选择时间规则界面
 */
public class OrderRuleActivity extends BaseActivity implements OrderRuleInterface.ViewInterface{

    private TextView textDateTime, introduce;
    private Button startChoose;
    private OrderRulePresenter presenter;

    @Override
    public int getLayout() {
        return R.layout.activity_order_rule;
    }

    @Override
    public Presenter initData() {
        return null;
    }

    @Override
    public void initView(View view) {
        setTitle("预约选座必看");
        introduce = view.findViewById(R.id.introduce);
        // A scrolling movement method lets the user scroll long rule text inside the TextView
        // itself.
        introduce.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void setState(boolean state) {
    }

    @Override
    public void setTimeInterval(String timeInterval) {
    }

    @Override
    public void OnReloadViewClick(View view) {
        super.OnReloadViewClick(view);
    }
}
