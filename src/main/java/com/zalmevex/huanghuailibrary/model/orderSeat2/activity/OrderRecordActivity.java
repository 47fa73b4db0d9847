/*
 * Lists the user's seat bookings, with summary counts and an appeal dialog for violations.
 * initData gives the presenter the card number from UserUtils, builds the list adapter, starts the
 * refresh spinner and asks for the first page. The presenter answers through initRecord,
 * addRecord, noRecord, setAllNumbers and loadError, and each of these except setAllNumbers stops
 * the spinner. Pulling down reloads the list and pulling up asks for the next page. An appeal
 * typed into showComplaintDialog goes to presenter.pushMessage together with its row position, and
 * pushSuccess marks that row as appealed.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderRecordBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.OrderRecordPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderRecordInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderRecordActivity extends BaseActivity implements OrderRecordInterface.ViewInterface,
        SwipyRefreshLayout.OnRefreshListener{
    private TextView orderNumber;
    private TextView signNumber;
    private TextView errorNumber;
    private SwipyRefreshLayout swipyRefreshLayout;
    private ListView listView;
    private OrderRecordPresenter presenter;
    private QuickAdapter<OrderRecordBean> adapter;
    private LinearLayout linearTop;
    @Override
    public void initView(View view) {
        setTitle("预约记录");
        orderNumber = view.findViewById(R.id.order_number);
        signNumber = view.findViewById(R.id.sign_number);
        errorNumber = view.findViewById(R.id.error_number);
        swipyRefreshLayout = view.findViewById(R.id.swipyRefreshLayout);
        listView = view.findViewById(R.id.listView);
        linearTop = view.findViewById(R.id.linear_top);
        swipyRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public Presenter initData() {
        presenter = new OrderRecordPresenter(this);
        presenter.setCardNum(UserUtils.getUserId(getContext()));
        // Starts with an empty list that is later filled by initRecord and addRecord. convert
        // formats each row from its start time (getPostTime) and end time through Calendar.
        // Calendar.MONTH counts from zero, so 1 is added. Minutes are zero-padded but hours are
        // not, so a 9:05 to 11:30 booking reads "9:05 - 11:30".
        adapter = new QuickAdapter<OrderRecordBean>(getContext(), R.layout.order_record_item, new ArrayList<OrderRecordBean>(5)) {
            @Override
            protected void convert(BaseAdapterHelper helper, OrderRecordBean item) {
                Button appeal = (Button) helper.getView(R.id.appeal);
                Calendar start = Calendar.getInstance();
                start.setTime(new Date(item.getPostTime()));
                Calendar end = Calendar.getInstance();
                end.setTime(new Date(item.getEndTime()));
                int endMinute = end.get(Calendar.MINUTE);
                int startMinute=start.get(Calendar.MINUTE);
                String startMinuteText,endMinuteText;
                endMinuteText=endMinute<10?"0"+endMinute:""+endMinute;
                startMinuteText=startMinute<10?"0"+startMinute:""+startMinute;
                helper.setText(R.id.order_date,start.get(Calendar.YEAR)+"-"+(start.get(Calendar.MONTH)+1)+"-"+start.get(Calendar.DATE))
                        .setText(R.id.order_time,start.get(Calendar.HOUR_OF_DAY)+":"+startMinuteText+" - "+end.get(Calendar.HOUR_OF_DAY)+":"+endMinuteText)
                        .setText(R.id.seat_name,item.getRoomName()+item.getSeatName());
                // Status 1, 2 and 3 show success, queued and ended, and hide the error area and
                // the appeal button. Status 4 marks a violation and shows both. Any other status
                // changes neither the text nor the visibility.
                switch (item.getStatus()) {
                    case 1:
                        helper.setText(R.id.order_state,"预约成功").setVisible(R.id.rela_error,false).setVisible(R.id.appeal,false);
                        break;
                    case 2:
                        helper.setText(R.id.order_state,"排队中").setVisible(R.id.rela_error,false).setVisible(R.id.appeal,false);
                        break;
                    case 3:
                        helper.setText(R.id.order_state,"预约结束").setVisible(R.id.rela_error,false).setVisible(R.id.appeal,false);
                        break;
                    case 4:
                        helper.setText(R.id.order_state,"违约").setVisible(R.id.rela_error,true).setVisible(R.id.appeal,true);
                        // An appealStatus of 0 means no appeal has been made yet, so the button
                        // stays clickable and blue. Any other value shows a grey button that does
                        // not react to clicks.
                        if (item.getAppealStatus() == 0){
                            appeal.setText("申述");
                            appeal.setClickable(true);
                            helper.setBackgroundRes(R.id.appeal,R.drawable.blue_btn_click);
                        }else {
                            appeal.setText("已申述");
                            appeal.setClickable(false);
                            helper.setBackgroundRes(R.id.appeal,R.drawable.radius_huise_bg);
                        }
                        break;
                    default:
                        break;
                }
                // The listener is set again on every bind so that it refers to this row's item and
                // position. It checks appealStatus again before opening the dialog.
                helper.setOnClickListener(R.id.appeal, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getAppealStatus() == 0) {
                            showComplaintDialog(item,helper.getPosition());
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        swipyRefreshLayout.setRefreshing(true);
        presenter.initList();
        return presenter;
    }

    /**
     * position is the row index that was passed through showComplaintDialog and pushMessage.
     * Setting appealStatus to 1 makes convert draw the button in its appealed, unclickable state
     * when the list refreshes.
     */
    @Override
    public void pushSuccess(int position) {
        adapter.getItem(position).setAppealStatus(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the booking's appointId and blocks an empty message with a toast. The dialog is not
     * closed here when sending; it is handed to the presenter along with the text and the row
     * position.
     */
    private void showComplaintDialog (OrderRecordBean orderRecordBean,int position){
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View v = View.inflate(getContext(),R.layout.dialog_order_complaint,null);
        final EditText message = v.findViewById(R.id.message_edit);
        TextView id = v.findViewById(R.id.id);
        TextView cancel = v.findViewById(R.id.cancel);
        TextView push = v.findViewById(R.id.push);
        id.setText("预约凭证："+orderRecordBean.getAppointId());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString();
                if ( TextUtils.isEmpty(text)){
                    ToastUtil.showShort(getContext(),"请输入申诉内容");
                    return;
                }
                presenter.pushMessage(dialog,text,orderRecordBean.getAppointId(),position);
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_record2;
    }

    /**
     * A null list only shows the "no data" toast and leaves the counts panel as it was. A non-null
     * list, even an empty one, replaces all rows and makes the counts panel visible.
     */
    @Override
    public void initRecord(List<OrderRecordBean> list) {
        if (list != null) {
            adapter.replaceAll(list);
            swipyRefreshLayout.setRefreshing(false);
            linearTop.setVisibility(View.VISIBLE);
        }else {
            ToastUtil.showShort(getContext(),"暂无数据");
            swipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Appends the next page after the rows already shown.
     */
    @Override
    public void addRecord(List<OrderRecordBean> list) {
        adapter.addAll(list);
        swipyRefreshLayout.setRefreshing(false);
    }

    @Override
    public void noRecord() {
        swipyRefreshLayout.setRefreshing(false);
        ToastUtil.showShort(getContext(),"无下一页");
    }

    /**
     * Shows each count followed by the unit character, for example 3 becomes "3个".
     */
    @Override
    public void setAllNumbers(int orderCount, int signCount, int errorCount) {
        orderNumber.setText(orderCount+"个");
        signNumber.setText(signCount+"个");
        errorNumber.setText(errorCount+"个");
    }

    @Override
    public void loadError() {
        swipyRefreshLayout.setRefreshing(false);
        ToastUtil.showShortWarn(getContext(),"服务器异常");
    }

    /**
     * Pulling from the top asks for the first page again, and pulling from the bottom asks for the
     * next one.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if ( direction == SwipyRefreshLayoutDirection.TOP) {
            presenter.initList();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM)
            presenter.addList();
    }
}
