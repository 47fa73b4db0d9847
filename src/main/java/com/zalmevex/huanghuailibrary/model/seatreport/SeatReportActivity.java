/*
 * Shows a countdown for a seat report, then offers to book the released seat. initView reads the
 * remaining time, seat id and seat label from the intent, binds the views and starts a one-second
 * handler loop. Each tick lowers countTime and redraws it; when less than a second remains, the
 * loop stops and a non-cancelable dialog asks whether to order the seat through
 * OrderChoosePresenter. A type "9" push received on EventBus stops the loop early and shows its
 * own content instead. onDestroy cancels the loop and unregisters from EventBus.
 */
package com.zalmevex.huanghuailibrary.model.seatreport;

import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.application.PushNotifyBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderPolygonBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderChoosePresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderChooseInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeatReportActivity extends BaseActivity implements OrderChooseInterface.ViewInterface {
    @BindView(R.id.back_time)
    TextView backTime;
    @BindView(R.id.text_seat)
    TextView textSeat;
    OrderChoosePresenter presenter;
    /**
     * Remaining time in milliseconds; initView sets it from the "tipTime" extra and each tick
     * subtracts 1000.
     */
    long countTime;
    /**
     * Renders the millisecond count through the pattern mm:ss for the countdown label.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    String formatTime;
    private String seatId;
    private String seatString;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countTime = countTime - 1000;
            formatTime = formatter.format(countTime);
            backTime.setText(formatTime);
            // Stops once less than a second is left. With countTime 3000 the ticks leave 2000,
            // 1000 and then 0, so the dialog opens on the third tick, about three seconds after
            // the start.
            if (countTime < 1000) {
                handler.removeCallbacks(this);
                showDialog();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_seat_report;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        // Registration happens before the early return below, so the unregister in onDestroy is
        // matched even when the screen closes at once.
        EventBus.getDefault().register(this);
        countTime = getIntent().getLongExtra("tipTime", 0);
        seatId = getIntent().getStringExtra("seatId");
        seatString = getIntent().getStringExtra("seatString");
        // A missing or zero time extra closes the screen with a toast instead of starting the
        // countdown.
        if (countTime == 0) {
            ToastUtil.showShort(getContext(), "举报异常");
            finish();
            return;
        }
        formatTime = formatter.format(countTime);
        backTime.setText(formatTime);
        textSeat.setText(seatString);
        // The first tick runs one second later, since the starting value is already shown above.
        handler.postDelayed(runnable, 1000);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMsg(PushNotifyBean pushNotifyBean) {
        // Only push type "9" is handled here; it cancels the pending tick so the release dialog
        // never opens, and shows the pushed text instead.
        if (pushNotifyBean != null && pushNotifyBean.getType().equals("9")) {
            handler.removeCallbacks(runnable);
            Utils.showDialog("温馨提示", pushNotifyBean.getContent(), getActivity());
        }
    }

    @Override
    public Presenter initData() {
        // The presenter is kept in the field for the dialog's order button, while null is handed
        // back to the base class.
        presenter = new OrderChoosePresenter(this);
        setTitle("举报座位");
        return null;
    }


    @Override
    public void addPolygons(List<OrderPolygonBean> polygonBeans) {

    }

    @Override
    public void addPolygonsError() {

    }


    private void showDialog() {
        // The dialog is not cancelable, so the user has to pick: the positive button orders the
        // seat with seatId as the stored user, and the negative one closes the screen.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage("举报成功,当前座位已释放!")
                .setPositiveButton(R.string.order, (dialog, which) -> {
                    presenter.order(UserUtils.getUserId(getContext()), seatId);
                }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    finish();
        }).show();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops any pending tick so run cannot update the views after the activity is gone.
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
