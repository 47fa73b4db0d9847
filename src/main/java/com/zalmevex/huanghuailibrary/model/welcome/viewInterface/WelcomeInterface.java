/*
 * View contract for the welcome screen, adding a single jump callback to
 * MvpInterface.ViewInterface.
 */
package com.zalmevex.huanghuailibrary.model.welcome.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;

public interface WelcomeInterface extends MvpInterface {
    interface ViewInterface extends MvpInterface.ViewInterface {
        void jump();
    }
}
