/*
 * Keeps a per-zone history of navigation requests in SharedPreferences. The presenter holds one
 * NavigationBean, created in init and replaceable through setNavigationBean, and that bean is what
 * addHistory stores. It must therefore be filled in before addHistory, and init must run first.
 * Histories are keyed by "NavigationBeanHistory" plus the zoneid argument, capped at five entries,
 * and handed to the view through setHistory.
 */
package com.zalmevex.huanghuailibrary.model.navigation.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;
import com.zalmevex.huanghuailibrary.model.navigation.viewInterface.NavigationInterface;

import java.util.List;

public class NavigationPresenter extends Presenter<NavigationInterface.ViewInterface> {
    /**
     * The navigation being built on screen; it stays null until init or setNavigationBean assigns
     * it.
     */
    private NavigationBean navigationBean;

    public NavigationPresenter(NavigationInterface.ViewInterface view) {
        super(view);

    }


    /**
     * 包建立时初始化
     */
    @Override
    public void init(Intent intent) {
        navigationBean=new NavigationBean();
    }

    /**
     * 添加历史记录，已存在则跳过，最多保留5条
     */
    public void addHistory(String zoneid){
        SharedPreferences sharedPreferences=getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String jsonString=sharedPreferences.getString("NavigationBeanHistory"+zoneid,"[]");
        JSONArray array= JSON.parseArray(jsonString);
        Boolean exits=false;
        for (int i=0;i<array.size();i++){
            NavigationBean temp=array.getObject(i,NavigationBean.class);
            // Matching uses NavigationBean.equals against every stored entry.
            if (temp.equals(navigationBean)){
                exits=true;
            }
        }
        // The oldest entry at index 0 is evicted only when five are stored and the bean is new. A
        // sixth distinct bean therefore replaces the first one.
        if(array.size()>=5 && !exits){
            array.remove(0);
        }
        if (!exits){
            array.add(navigationBean);
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a later getHistory in the same process sees the change.
        sharedPreferences.edit().putString("NavigationBeanHistory" +zoneid,array.toJSONString()).apply();
    }

    /**
     * 获取历史记录
     */
    public void getHistory(String zoneid){
        Context context=getView().getContext();
        SharedPreferences sharedPreferences=context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String jsonString=sharedPreferences.getString("NavigationBeanHistory"+zoneid,"[]");
        List<NavigationBean> historyList= JSON.parseObject(jsonString,new TypeReference<List<NavigationBean>>(){});
        getView().setHistory(historyList);
    }

    /**
     * 清除历史
     */
    public void clearHistory(String zoneid){
        Context context=getView().getContext();
        SharedPreferences sharedPreferences=context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Storing an empty array instead of removing the key gives the same result when getHistory
        // next reads it.
        sharedPreferences.edit().putString("NavigationBeanHistory" +zoneid,"[]").apply();
    }

    public NavigationBean getNavigationBean() {
        return navigationBean;
    }

    public void setNavigationBean(NavigationBean navigationBean) {
        this.navigationBean = navigationBean;
    }
}
