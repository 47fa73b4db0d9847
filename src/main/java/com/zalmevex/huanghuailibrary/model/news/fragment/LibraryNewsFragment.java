/*
 * Fragment that shows library news as a vertical RecyclerView list filled by NewsAdapter and uses
 * no presenter. On resume and pause it reports the start and end of the "News" page to
 * MobclickAgent, so time on this page is tracked between those two calls.
 */
package com.zalmevex.huanghuailibrary.model.news.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.news.adapter.NewsAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 图书馆新闻
 */

public class LibraryNewsFragment extends BaseFragment {
    private RecyclerView recyclerView;

    @Override
    public int getLayout() {
        return R.layout.fragment_library_news;
    }

    @Override
    public Presenter initData() {
        // No presenter is created; the list content comes only from the NewsAdapter set in
        // initView.
        return null;
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Rows are animated with the default animator and laid out top to bottom by a
        // LinearLayoutManager.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new NewsAdapter(mContext));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("News");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("News");
    }
}
