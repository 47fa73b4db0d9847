/*
 * Shows a seat booking as two swipeable tabs, a certificate page and a current-booking page, each
 * a fragment built from the serialized OrderInfoBean passed in the launching intent under the key
 * "OrderInfoBean". Tab header clicks and ViewPager scroll callbacks both repaint the two header
 * text and underline pairs, with page 0 mapped to the certificate tab and page 1 to the
 * current-booking tab. A toolbar text button opens a chooser dialog that either places a phone
 * call to the bean's number or opens a complaint form whose text goes to MyOrderPresenter. When
 * the intent carries an "autoEndtime" extra, a reminder dialog with a check-in deadline is shown
 * while the presenter is set up.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.fragment.OrderAppointmentFragment;
import com.zalmevex.huanghuailibrary.model.orderSeat2.fragment.OrderCertificateFragment;
import com.zalmevex.huanghuailibrary.model.orderSeat2.presenter.MyOrderPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.MyOrderInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
    MyOrderInterface.ViewInterface {
    MyOrderPresenter presenter;//                                   P层对象
    private ViewPager viewPager;//                                  ViewPager对象（对应两个Fragment）
    /**
     * Each tab header is a clickable container with a text and an underline view; the selected tab
     * gets the primary colour on both, and the other gets grey8 text and a white line.
     */
    private RelativeLayout relaOrderCertificate;
    private RelativeLayout relaNowOrder;
    private TextView orderCertificateText;
    private View orderCertificateLine;
    private TextView nowOrderText;
    private View nowOrderLine;

    @Override
    public int getLayout() {
        return R.layout.activity_my_order_tab;
    }

    @Override
    public com.github.mvp.presenter.Presenter initData() {
        presenter = new MyOrderPresenter(this);//                   创建presenter
        // The reminder is built here, during initData, and autoDialog returns at once when no
        // "autoEndtime" extra was passed.
        autoDialog();
        return presenter;
    }

    @Override
    public void initView(View contentView) {
        setTitle("我的预约");//                                             初始化视图
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        relaOrderCertificate = (RelativeLayout) contentView.findViewById(R.id.rela_order_certificate);
        relaNowOrder = (RelativeLayout) contentView.findViewById(R.id.rela_now_order);
        orderCertificateText = (TextView) contentView.findViewById(R.id.order_certificate_text);
        orderCertificateLine = contentView.findViewById(R.id.order_certificate_line);
        nowOrderText = (TextView) contentView.findViewById(R.id.now_order_text);
        nowOrderLine = contentView.findViewById(R.id.now_order_line);
        relaNowOrder.setOnClickListener(this);
        relaOrderCertificate.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        // The order of this list fixes the page indices used by onClick and onPageScrolled: index
        // 0 is the certificate page and index 1 the current-booking page.
        List<Fragment> list = new ArrayList<>(2);//                     创建Fragment的集合
        list.add(getCertificateFragment());//                           加入两个Fragment对象
        list.add(getAppointmentFragment());
        // The adapter reads the captured two-element list, so getCount returns 2 and getItem hands
        // back the prebuilt fragments rather than creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {//                                   设置Fragment数目
                return list.size();
            }

            @Override
            public Fragment getItem(int position) {//                   设置Fragment
                return list.get(position);
            }
        });
        // Tapping this toolbar button opens the chooser dialog, not the complaint form directly.
        setToolbarRightView(getComlaintTextView());
    }

    private TextView getComlaintTextView() {
        TextView t = new TextView(getContext());
        Toolbar.LayoutParams p = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        // The dp_7 right margin keeps the text off the toolbar edge; the size 17 is in sp, the
        // unit TextView.setTextSize uses by default.
        p.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
        t.setLayoutParams(p);
        t.setText("申诉");
        t.setTextColor(getResources().getColor(R.color.white));
        t.setTextSize(17);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplaintOrCallPhoneDialog();
            }
        });
        return t;
    }

    final void showComplaintDialog() {
        Intent intent = getIntent();
        // The bean is read from the intent extra again, so the appoint id shown and sent comes
        // from the launching intent.
        final OrderInfoBean bean = (OrderInfoBean) intent.getSerializableExtra("OrderInfoBean");
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_order_complaint, null);
        final EditText messageEdit = (EditText) view.findViewById(R.id.message_edit);
        TextView idView = (TextView) view.findViewById(R.id.id);
        final TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        TextView pushView = (TextView) view.findViewById(R.id.push);
        idView.setText("预约凭证：" + bean.getAppointId());
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        pushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEdit.getText().toString();
                // Empty input only shows a toast and leaves the form open; non-empty text is sent
                // with the appoint id, and the dialog is handed to the presenter along with it,
                // since this listener does not cancel it after sending.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(getContext(), "请输入申诉内容");
                } else {
                    presenter.pushMessage(dialog, message, bean.getAppointId());
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    final void showComplaintOrCallPhoneDialog() {
        Intent intent = getIntent();
        final OrderInfoBean bean = (OrderInfoBean) intent.getSerializableExtra("OrderInfoBean");
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_order_complaint_choose, null);
        LinearLayout callPhoneLayout = (LinearLayout) view.findViewById(R.id.linear_call_phone);
        LinearLayout pushLayout = (LinearLayout) view.findViewById(R.id.linear_push);
        callPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is closed before the permission check, so when CALL_PHONE is not
                // granted the warning toast is the only feedback.
                dialog.cancel();
                // ACTION_CALL places the call directly, which is why the CALL_PHONE check comes
                // before startActivity; a phone of "12345" gives the URI "tel:12345".
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getPhone()));
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShortWarn(getContext(), "请允许拨打电话权限");
                    return;
                } else {
                    startActivity(phoneIntent);
                }
                //                 直接呼叫电话
            }
        });
        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showComplaintDialog();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private Fragment getCertificateFragment() {//                   获取预约凭证的Fragment
        OrderCertificateFragment fragment = new OrderCertificateFragment();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Both fragments receive the intent's bean under the same "OrderInfoBean" key; if the
        // extra is absent, the bundle holds null.
        bundle.putSerializable("OrderInfoBean", intent.getSerializableExtra("OrderInfoBean"));
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment getAppointmentFragment() {//                   获取当前预约的Fragment
        OrderAppointmentFragment fragment = new OrderAppointmentFragment();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderInfoBean", intent.getSerializableExtra("OrderInfoBean"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_order_certificate:
                // Headers are repainted at once on click; setCurrentItem then moves the pager, and
                // onPageScrolled applies the same colours again as it scrolls.
                orderCertificateLine.setBackgroundResource(R.color.colorPrimary);
                orderCertificateText.setTextColor(getResources().getColor(R.color.colorPrimary));
                nowOrderLine.setBackgroundResource(R.color.white);
                nowOrderText.setTextColor(getResources().getColor(R.color.grey8));
                viewPager.setCurrentItem(0);
                break;
            case R.id.rela_now_order:
                orderCertificateLine.setBackgroundResource(R.color.white);
                orderCertificateText.setTextColor(getResources().getColor(R.color.grey8));
                nowOrderLine.setBackgroundResource(R.color.colorPrimary);
                nowOrderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the leftmost visible page as position, so dragging from page 1 toward
        // page 0 moves the highlight to the certificate tab as soon as the scroll starts, while
        // going from 0 to 1 keeps it on the certificate tab until page 1 fully arrives.
        if (position == 0) {
            orderCertificateLine.setBackgroundResource(R.color.colorPrimary);
            orderCertificateText.setTextColor(getResources().getColor(R.color.colorPrimary));
            nowOrderLine.setBackgroundResource(R.color.white);
            nowOrderText.setTextColor(getResources().getColor(R.color.grey8));
        } else {
            orderCertificateLine.setBackgroundResource(R.color.white);
            orderCertificateText.setTextColor(getResources().getColor(R.color.grey8));
            nowOrderLine.setBackgroundResource(R.color.colorPrimary);
            nowOrderText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Left empty because highlighting is driven by onPageScrolled, which also fires when
     * setCurrentItem moves the pager.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void autoDialog() {
        Intent intent = getIntent();
        // Without an "autoEndtime" extra no reminder is shown; with one, the bean's postTime must
        // parse as a long and the extra as an int, or the parse calls throw.
        if (TextUtils.isEmpty(intent.getStringExtra("autoEndtime"))) return;
        OrderInfoBean bean = (OrderInfoBean) intent.getSerializableExtra("OrderInfoBean");
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_order, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView cannel = (TextView) view.findViewById(R.id.cannel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        Calendar calendar = Calendar.getInstance();
        // postTime is taken as epoch milliseconds and autoEndtime as minutes added to it; for
        // example, a post time of 9:50 local time plus "15" gives 10:05.
        calendar.setTime(new Date(Long.parseLong(bean.getPostTime())));
        calendar.add(Calendar.MINUTE, Integer.parseInt(intent.getStringExtra("autoEndtime")));
        String minute = calendar.get(Calendar.MINUTE) + "";
        // Single-digit minutes are zero-padded so 10:05 is shown instead of 10:5; the hour is left
        // unpadded, so 9:07 stays 9:07.
        minute = calendar.get(Calendar.MINUTE) < 10 ? "0" + minute : minute;
        title.setText("温馨提示");
        message.setText("请在" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + minute + "之前完成签到，\n否则预约将失效!");
        // Both buttons only dismiss the dialog; the reminder triggers no further action.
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
        dialog.setContentView(view);
        dialog.show();
    }

}
