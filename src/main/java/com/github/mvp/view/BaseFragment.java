package com.github.mvp.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mvp.mvpInterface.MvpInterface;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.commons.R;

public abstract class BaseFragment extends Fragment implements MvpInterface.ViewInterface {
    protected android.content.Context mContext;
    protected Presenter presenter;
    private StatusViews statusViews;
    private Handler handler = new Handler();

    public abstract int getLayout();

    public abstract void initView(View root);

    public abstract Presenter initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_fragment, container, false);
        statusViews = new StatusViews(root, this::OnReloadViewClick);
        View contentView = inflater.inflate(getLayout(), root, false);
        root.addView(contentView, 0);
        initView(contentView);
        presenter = initData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onDestroy();
    }

    public void OnReloadViewClick(View view) {
        statusViews.showNormalView();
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
