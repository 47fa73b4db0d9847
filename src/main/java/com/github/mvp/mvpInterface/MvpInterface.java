package com.github.mvp.mvpInterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public interface MvpInterface {

    interface ViewInterface {
        Context getContext();

        Activity getActivity();

        StatusController getStatusController();

        Handler getHandler();
    }

    /**
     * 加载中、正常、错误、重新加载 四种界面状态
     */
    interface StatusController {
        void showLoadingView();

        void showNormalView();

        void showErrorView();

        void showReloadView();
    }
}
