/*
 * Contract for the about screen. On top of the base MVP view methods, the view must show a share
 * window when given a View.
 */
package com.zalmevex.huanghuailibrary.model.about.viewInterface;

import android.view.View;

import com.github.mvp.mvpInterface.MvpInterface;

public interface AboutInterface extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface{
        void showShareWindows(View view);
    }
}
