package com.github.mvp.presenter;

import android.content.Intent;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.github.lorsavan.http.HttpDataProcess;
import com.github.lorsavan.http.HttpUtils;
import com.github.mvp.mvpInterface.MvpInterface;
import com.zalmevex.commons.R;

import retrofit2.Retrofit;

public abstract class HttpPresenter<V extends MvpInterface.ViewInterface, A> extends Presenter<V> {
    private A apiServer;
    private HttpDataProcess<V> process;

    public HttpPresenter(V view) {
        super(view);
    }

    @Override
    public void init(Intent intent) {
    }

    public abstract Class<A> getApiServerClass();

    public A getApiServer() {
        if (apiServer == null) {
            apiServer = new Retrofit.Builder()
                    .baseUrl(getView().getContext().getString(R.string.base_url))
                    .client(HttpUtils.getInstance().getClient())
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .build()
                    .create(getApiServerClass());
        }
        return apiServer;
    }

    public HttpDataProcess<V> getProcess() {
        if (process == null) process = new HttpDataProcess<>(getView());
        return process;
    }
}
