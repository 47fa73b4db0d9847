/*
 * Contract for widgets that run their own logic when shown or hidden.
 */
package com.zalmevex.huanghuailibrary.model.navigation.widget;

public interface ShowAndHide {
    /**
     * 定义显示视图执行方法
     */
    public void ShowExec();
    /**
     * 定义隐藏视图执行方法
     */
    public void HideExec();
}
