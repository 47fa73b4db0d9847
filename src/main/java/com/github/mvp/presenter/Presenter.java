package com.github.mvp.presenter;

import android.content.Intent;

import com.github.mvp.mvpInterface.MvpInterface;

public abstract class Presenter<V extends MvpInterface.ViewInterface> {
    private V view;

    public Presenter(V view) {
        this.view = view;
        init(view.getActivity().getIntent());
    }

    public V getView() {
        return view;
    }

    /**
     * 包建立时初始化
     */
    public abstract void init(Intent intent);

    public void onDestroy() {
    }
}
