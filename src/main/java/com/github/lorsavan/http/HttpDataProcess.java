/*
 * Runs Retrofit calls asynchronously and maps each outcome onto the view's status controller. It
 * shows loading while waiting, normal after a result is delivered, error for bad data, and reload
 * for a 504 or a failed call. Results go to an Action, whose onError decides whether a rejected
 * response shows the error view or the normal view. doBean and doListBean follow the same rules
 * for single-object and list envelopes. doJSONObject works on a raw JSON object and has no status
 * check.
 */
package com.github.lorsavan.http;

import com.alibaba.fastjson.JSONObject;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.bean.ServerListBean;
import com.github.mvp.mvpInterface.MvpInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HttpDataProcess<V extends MvpInterface.ViewInterface> {
    private V mView;

    /**
     * Callback with the unwrapped result R and the envelope or info T. onError returns true by
     * default, which shows the error view. Override it to return false to handle the failure
     * yourself and keep the normal view.
     */
    public abstract static class Action<R, T> {
        public abstract void onResult(R result, T info);

        public boolean onError(T info) {
            return true;
        }
    }

    public HttpDataProcess(V view) {
        this.mView = view;
    }

    public <T> void doBean(retrofit2.Call<ServerBean<T>> call, final Action<T,ServerBean> action) {
        // Loading is shown before enqueue so it stays visible while the call is in flight.
        mView.getStatusController().showLoadingView();
        call.enqueue(new retrofit2.Callback<ServerBean<T>>() {
            @Override
            public void onResponse(retrofit2.Call<ServerBean<T>> call, Response<ServerBean<T>> response) {
                ServerBean<T> resultBean = response.body();//首先拿到返回回来的数据实体类
                if (response.isSuccessful()) {//判断返回码是否是成功的
                    if (resultBean != null) {// 判断实体类对象是否为空的
                        // Success is the status string "true"; any other value goes to
                        // action.onError. A "true" status with a null param still shows the error
                        // view, and onResult is not called.
                        if (resultBean.getStatus().equals("true")) {
                            if (resultBean.getParam() != null) {
                                // onResult runs before the normal view is restored.
                                action.onResult(resultBean.getParam(), resultBean);
                                mView.getStatusController().showNormalView();
                            }else {
                                mView.getStatusController().showErrorView();
                            }
                        } else if (action.onError(resultBean)) {
                            mView.getStatusController().showErrorView();
                        } else {
                            mView.getStatusController().showNormalView();
                        }
                    }else {
                        mView.getStatusController().showErrorView();
                    }
                }else {
                    // A 504 (gateway timeout) offers a reload. Any other unsuccessful HTTP code
                    // shows the error view.
                    if (response.raw().code() == 504){
                        mView.getStatusController().showReloadView();
                    }else {
                        mView.getStatusController().showErrorView();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ServerBean<T>> call, Throwable t) {
                // Any failure Retrofit reports here ends in the reload view, and the action is not
                // told.
                mView.getStatusController().showReloadView();
            }
        });
    }

    public <T> void doListBean(final Call<ServerListBean<T>> call, final Action<List<T>,ServerListBean> action) {
        mView.getStatusController().showLoadingView();
        call.enqueue(new retrofit2.Callback<ServerListBean<T>>() {
            @Override
            public void onResponse(Call<ServerListBean<T>> call, Response<ServerListBean<T>> response) {
                ServerListBean<T> resultBean = response.body();//首先拿到返回回来的数据实体类
                if (response.isSuccessful()) {//判断返回码是否是成功的
                    if (resultBean != null) {// 判断实体类对象是否为空的
                        // Same envelope rules as doBean, with getData holding the list.
                        if (resultBean.getStatus().equals("true")) {
                            if (resultBean.getData() != null) {
                                action.onResult(resultBean.getData(), resultBean);
                                mView.getStatusController().showNormalView();
                            }else {
                                mView.getStatusController().showErrorView();
                            }
                        } else if (action.onError(resultBean)) {
                            mView.getStatusController().showErrorView();
                        } else {
                            mView.getStatusController().showNormalView();
                        }
                    }else {
                        mView.getStatusController().showErrorView();
                    }
                }else {
                    if (response.raw().code() == 504){
                        mView.getStatusController().showReloadView();
                    }else {
                        mView.getStatusController().showErrorView();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerListBean<T>> call, Throwable t) {
                mView.getStatusController().showReloadView();
            }
        });
    }

    public <T> void doJSONObject(Call<JSONObject> call, final Action<JSONObject, String> action){
        mView.getStatusController().showLoadingView();
        call.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()){//判断返回码是否是成功的
                    JSONObject jsonObject = response.body();
                    if (jsonObject != null){
                        // The info argument is the HTTP reason phrase from response.message(), not
                        // a server status.
                        action.onResult(jsonObject, response.message());
                        mView.getStatusController().showNormalView();
                    }else {
                        // A successful response with no body goes to onError, whose result picks
                        // the error or normal view as in the other methods.
                        if (action.onError("")) {
                            mView.getStatusController().showErrorView();
                        } else {
                            mView.getStatusController().showNormalView();
                        }
                    }
                }else {
                    if (response.raw().code() == 504){
                        mView.getStatusController().showReloadView();
                    }else {
                        mView.getStatusController().showErrorView();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                mView.getStatusController().showReloadView();
            }
        });
    }

}
