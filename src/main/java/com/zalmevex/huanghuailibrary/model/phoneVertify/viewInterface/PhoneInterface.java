/*
 * Callbacks the presenter uses to report request results back to the phone screen.
 */
package com.zalmevex.huanghuailibrary.model.phoneVertify.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;

public interface PhoneInterface extends MvpInterface.ViewInterface{
    void onError(String errorMsg);

    void verifySuccess();

    void verifyError();

    void submitSuccess();
}
