package com.zalmevex.huanghuailibrary.model.manager;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.manager.bean.ManagerListBean;
import com.zalmevex.huanghuailibrary.model.manager.presenter.ManagerListPresenter;
import com.zalmevex.huanghuailibrary.model.manager.viewInterface.ManagerListInterface;
import com.zalmevex.huanghuailibrary.utils.Utils;

import java.util.List;

public class ManagerListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,

        SwipeRefreshLayout.OnRefreshListener,
        ManagerListInterface.ViewInterface {
    /**
     * Number of the next page to request. After a refresh delivers page 1 this becomes 2, so the
     * next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Copied from the presenter's isLastPage flag. When it is true, a load-more request ends at
     * once without calling the presenter.
     */
    private boolean isLast = false;
    /**
     * Adapter position of the row whose cancel button was pressed last; cancelSuccess removes this
     * row.
     */
    private int position = 0;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ManagerListPresenter presenter;
    private BaseQuickAdapter<ManagerListBean, BaseViewHolder> adapter;

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        setTitle("违约记录");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public Presenter initData() {
        // The spinner shows until getData or getDataError handles the first response.
        mSwipeRefreshLayout.setRefreshing(true);
        presenter = new ManagerListPresenter(this);
        // The first load is made as a refresh, so its result replaces the list contents.
        presenter.getData(true, page);
        adapter = new BaseQuickAdapter<ManagerListBean, BaseViewHolder>(R.layout.mannager_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, ManagerListBean item) {
                // Each row shows the user name with the card number, then the room, the seat, the
                // date from postTime, the time segments and a fixed violation status.
                helper.setText(R.id.name,item.getUsername()+"("+item.getCardnum()+")");
                helper.setText(R.id.textView,item.getRoomName()+"   座位号:  "+item.getSeatNum()+"号" +
                        "\n预约时段:"+Utils.getDateFromMillisecond(item.getPostTime())+"   "+item.getAppointTimeSegments()+"\n预约状态:违约");
                helper.getView(R.id.button).setOnClickListener(v->{
                    // The position is saved before the request because the row is removed only
                    // later, in cancelSuccess.
                    position = helper.getPosition();
                    presenter.cancel(item.getAppointId());
                });
            }
        };
        rvList.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this,rvList);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        return null;
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so a scroll to the end can't request a later
        // page while page 1 reloads. The refresh branch of getData turns it back on.
        page = 1;
        adapter.setEnableLoadMore(false);
        presenter.getData(true, page);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off while a page loads. The isLast branch here re-enables it, and
        // otherwise getData or getDataError does.
        mSwipeRefreshLayout.setEnabled(false);
        if (isLast){
            adapter.loadMoreEnd();
            mSwipeRefreshLayout.setEnabled(true);
        }else {
            presenter.getData(false,page);
        }
    }

    @Override
    public void getData(List<ManagerListBean> data, boolean refresh, boolean isLastPage) {
        this.isLast = isLastPage;
        // Incremented for refresh and load-more results alike, so a refresh of page 1 leaves page
        // at 2.
        page++;
        if (refresh){
            // An empty refresh still reaches setNewData, so the list is cleared as well as the
            // toast shown.
            if (data.size() == 0){
                ToastUtil.showShort(getContext(),"暂无违约记录");
            }
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
            adapter.setNewData(data);
        }else {
            // loadMoreEnd marks the list as complete, while loadMoreComplete leaves it open for
            // the next page.
            if (isLast){
                adapter.loadMoreEnd();
            }else {
                adapter.loadMoreComplete();
            }
            mSwipeRefreshLayout.setEnabled(true);
            adapter.addData(data);
        }
    }

    @Override
    public void getDataError(boolean refresh) {
        // A failed refresh keeps the rows already shown; a failed page load is marked on the
        // adapter instead.
        if (refresh){
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtil.showShort(getContext(),"暂无数据");
        }else {
            adapter.loadMoreFail();
        }
        // Runs in both branches to undo the disabling done in onLoadMoreRequested.
        mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void cancelSuccess() {
        adapter.remove(position);

    }

    @Override
    public void cancelFail(String msg) {
        // The presenter's message is shown and the row stays in the list.
        ToastUtil.showShortWarn(getContext(),msg);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_manager_list;
    }
}
