/*
 * Contract for the login screen. The presenter reports a finished login, a finished phone binding,
 * or a failure code through it.
 */
package com.zalmevex.huanghuailibrary.model.login.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;

public interface LoginInterface extends MvpInterface {
     interface ViewInterface extends MvpInterface.ViewInterface{
        void loginSuccess();
        void bindSuccess();
        /**
         * Receives either the server's error code or "-3" for a network failure.
         */
        void serverError(String code);

     }
}
