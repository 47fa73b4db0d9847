package com.github.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mvp.mvpInterface.MvpInterface;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.commons.R;

public abstract class BaseActivity extends AppCompatActivity implements MvpInterface.ViewInterface {
    protected Context mContext;
    protected Presenter presenter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ViewGroup toolbarRight;
    private StatusViews statusViews;
    private Handler handler = new Handler();

    public abstract int getLayout();

    public abstract void initView(View contentView);

    public abstract Presenter initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.base_activity);
        toolbar = findViewById(R.id.base_toolbar);
        toolbarTitle = findViewById(R.id.base_toolbar_title);
        toolbarRight = findViewById(R.id.base_toolbar_right);
        toolbarTitle.setText(getTitle());
        toolbar.setNavigationOnClickListener(v -> finish());
        ViewGroup content = findViewById(R.id.base_content);
        statusViews = new StatusViews(content, this::OnReloadViewClick);
        View contentView = LayoutInflater.from(this).inflate(getLayout(), content, false);
        content.addView(contentView, 0);
        initView(contentView);
        presenter = initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbarTitle != null) toolbarTitle.setText(title);
    }

    public void hideToolBar() {
        toolbar.setVisibility(View.GONE);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarRightView(View view) {
        toolbarRight.addView(view);
    }

    public void OnReloadViewClick(View view) {
        statusViews.showNormalView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public MvpInterface.StatusController getStatusController() {
        return statusViews;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }
}
