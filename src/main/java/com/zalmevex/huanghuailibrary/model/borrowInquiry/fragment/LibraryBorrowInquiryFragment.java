/*
 * Shows a reader's profile and current loans as the view side of the borrow-inquiry presenter.
 * initView binds the widgets and click listeners, and initData creates BorrowInquiryPresenter and
 * asks it for the user info, which comes back through setUserInfo(UserBean). That method fills the
 * text views and passes the loan list to setBorrowBookList, whose adapter rows show each loan's
 * dates, its length from reckonDate and its titles. Lifecycle hooks report page start and end to
 * Umeng analytics, and the two header icons open the message and about screens.
 */
package com.zalmevex.huanghuailibrary.model.borrowInquiry.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.QuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.ListViewUtils;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.about.activity.AboutActivity;
import com.zalmevex.huanghuailibrary.model.about.activity.MessageActivity;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.BorrowBookBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.UserBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.presenter.BorrowInquiryPresenter;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.viewInterface.BorrowInquiryInterface;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LibraryBorrowInquiryFragment extends BaseFragment implements View.OnClickListener, BorrowInquiryInterface.ViewInterface {
    private LinearLayout LinearUser;
    private TextView arrears;
    private BorrowInquiryPresenter borrowInquiryPresenter;
    private ListView borrowListView;
    private TextView borrowbookscount;
    private TextView borrowtime;
    private TextView dw;
    private TextView educationlevel;
    private TextView fzrq;
    private SimpleDraweeView headImg;
    private TextView jszh;
    private TextView majorname;
    private TextView name;
    private IconView notice;
    private IconView set_up;
    private TextView status;

    // Borrow duration between two dates, counted as 30-day months plus remaining days
    final String reckonDate(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            // Truncating division gives whole days: dates 63 days apart give 63, which splits into
            // 2 months and 3 days, so the result is 2月3日; dates 12 days apart give just 12日.
            long days = (simpleDateFormat.parse(endTime).getTime() - startDate.getTime()) / DateUtils.DAY_IN_MILLIS;
            long months = days / 30;
            // Months are split off only for a positive count, so when the end comes before the
            // start, months stays out of the text and the negative day count stands alone, such as
            // -40日.
            if (months > 0) {
                days -= months * 30;
            }
            StringBuffer stringBuffer = new StringBuffer();
            if (months > 0) {
                stringBuffer.append(months);
                stringBuffer.append("月");
            }
            stringBuffer.append(days);
            stringBuffer.append("日");
            return stringBuffer.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void setBorrowBookList(List<BorrowBookBean> list) {
        // A new adapter is built on every call, so each UserBean replaces the whole list rather
        // than adding to it.
        QuickAdapter adapter = new QuickAdapter<BorrowBookBean>(getContext(), R.layout.borrow_book_item, list) {
            @Override
            protected void convert(com.joanzapata.android.BaseAdapterHelper viewHolder, BorrowBookBean borrowBookBean) {
                viewHolder.setText(R.id.start_time, borrowBookBean.getLibraryTime());
                viewHolder.setText(R.id.end_time, borrowBookBean.getAlsoBookTime());
                // Start date first, then end date; the other order would give a negative day
                // count.
                viewHolder.setText(R.id.use_time, LibraryBorrowInquiryFragment.this.reckonDate(borrowBookBean.getLibraryTime(), borrowBookBean.getAlsoBookTime()));
                StringBuffer stringBuffer = new StringBuffer();
                Iterator it = borrowBookBean.getBookNames().iterator();
                while (it.hasNext()) {
                    // Each title is wrapped in 《》 and followed by four spaces, so all titles of
                    // one loan share a single text view.
                    stringBuffer.append("《" + ((String) it.next()) + "》    ");
                }
                viewHolder.setText(R.id.name_list, stringBuffer.toString());
            }
        };
        this.borrowListView.setAdapter(adapter);
        // Runs after setAdapter so the height is worked out from the rows of the adapter just
        // attached.
        ListViewUtils.setListViewHeightBasedOnChildren(this.borrowListView);
    }

    public int getLayout() {
        return R.layout.fragment_borrow_inquiry;
    }

    public Presenter initData() {
        this.borrowInquiryPresenter = new BorrowInquiryPresenter(this);
        // This can call back into setUserInfo(UserBean) before returning, and that writes to the
        // widgets, so the bindings from initView must already exist.
        this.borrowInquiryPresenter.setUserInfo();
        return this.presenter;
    }

    public void initView(View view) {
        this.LinearUser = (LinearLayout) view.findViewById(R.id.linear_user);
        // The user row gets this listener, but onClick has no case for its id, so its clicks go to
        // the default branch.
        this.LinearUser.setOnClickListener(this);
        this.headImg = (SimpleDraweeView) view.findViewById(R.id.head_img);
        this.name = (TextView) view.findViewById(R.id.name);
        this.educationlevel = (TextView) view.findViewById(R.id.education_level);
        this.dw = (TextView) view.findViewById(R.id.dw);
        this.jszh = (TextView) view.findViewById(R.id.jszh);
        this.majorname = (TextView) view.findViewById(R.id.majorname);
        this.fzrq = (TextView) view.findViewById(R.id.fzrq);
        this.borrowtime = (TextView) view.findViewById(R.id.borrowtime);
        this.borrowbookscount = (TextView) view.findViewById(R.id.borrowbookscount);
        this.arrears = (TextView) view.findViewById(R.id.arrears);
        this.status = (TextView) view.findViewById(R.id.status);
        this.borrowListView = (ListView) view.findViewById(R.id.borrow_book_listview);
        this.set_up = (IconView) view.findViewById(R.id.set_up);
        this.notice = (IconView) view.findViewById(R.id.notice);
        this.notice.setOnClickListener(this);
        this.set_up.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notice:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                return;
            case R.id.set_up:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return;
            default:
                return;
        }
    }

    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume so Umeng can pair the start and end events.
        MobclickAgent.onPageEnd("BorrowInquiry");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BorrowInquiry");
    }

    public void setUserInfo(UserBean userBean) {
        // The photo URI is the base_url string resource with the photo path appended directly; no
        // separator is added between them.
        this.headImg.setImageURI(Uri.parse(getContext().getString(R.string.base_url) + userBean.getPhotopath()));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.name.setText(userBean.getXm());
        this.educationlevel.setText("[" + userBean.getEducationlevel() + "]");
        this.dw.setText(userBean.getDw());
        this.jszh.setText(userBean.getJszh());
        this.majorname.setText(userBean.getMajorname());
        // Without an issue date, the fzrq view keeps whatever text it already had.
        if (userBean.getFzrq() != null) {
            this.fzrq.setText(simpleDateFormat.format(userBean.getFzrq()));
        }
        // The count and amount strings only get a unit suffix; nothing is parsed here.
        this.borrowtime.setText(userBean.getBorrowtime() + "次");
        this.borrowbookscount.setText(userBean.getBorrowbookscount() + "本");
        this.arrears.setText(userBean.getArrears() + "元");
        this.status.setText(userBean.getStatus());
        setBorrowBookList(userBean.getNowborrowbook());
    }
}
