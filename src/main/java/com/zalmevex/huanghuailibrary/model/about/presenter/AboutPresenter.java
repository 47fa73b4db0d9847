/*
 * Presenter for the about screen, bound to an AboutInterface view. Its init and update hooks do
 * nothing. Its only working method builds a ShareText from the view's context when asked.
 */
package com.zalmevex.huanghuailibrary.model.about.presenter;

import android.content.Intent;

import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.model.about.viewInterface.AboutInterface;
import com.zalmevex.shareui.ShareText;

public class AboutPresenter extends Presenter<AboutInterface.ViewInterface> {


    public AboutPresenter(AboutInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void init(Intent intent) {

    }

    public void update(){

    }
    public ShareText getShareText(){
       // A new ShareText is built on every call and nothing caches it. It reads the context from
       // getView() at call time.
       return new ShareText(getView().getContext());
    }
}
