package com.github.mvp.view;

import android.view.View;

import com.github.lorsavan.libs.LoadingView;
import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.commons.R;

/**
 * 页面的加载中、错误、重新加载视图(layout/base_status)
 */
class StatusViews implements MvpInterface.StatusController {
    private LoadingView loadingView;
    private View loading, error, reload;

    StatusViews(View root, View.OnClickListener onReloadClick) {
        loading = root.findViewById(R.id.base_loading);
        loadingView = root.findViewById(R.id.base_loading_view);
        error = root.findViewById(R.id.base_error);
        reload = root.findViewById(R.id.base_reload);
        reload.setOnClickListener(onReloadClick);
        loadingView.cancel(); // LoadingView starts animating when made; it is hidden until showLoadingView()
    }

    private void show(View view) {
        for (View v : new View[]{loading, error, reload}) {
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
        if (view == loading) loadingView.start();
        else loadingView.cancel();
    }

    @Override
    public void showLoadingView() {
        show(loading);
    }

    @Override
    public void showNormalView() {
        show(null);
    }

    @Override
    public void showErrorView() {
        show(error);
    }

    @Override
    public void showReloadView() {
        show(reload);
    }
}
