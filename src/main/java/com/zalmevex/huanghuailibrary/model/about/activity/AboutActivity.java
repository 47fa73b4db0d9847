package com.zalmevex.huanghuailibrary.model.about.activity;

import android.view.View;
import android.widget.TextView;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.about.presenter.AboutPresenter;
import com.zalmevex.huanghuailibrary.model.about.viewInterface.AboutInterface;
import com.zalmevex.shareui.ShareUI;

/**
 * 关于：版本与分享
 */
public class AboutActivity extends BaseActivity implements AboutInterface.ViewInterface {
    private AboutPresenter aboutPresenter;

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(View view) {
        setTitle("关于");
        TextView version = view.findViewById(R.id.text_version);
        try {
            version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.text_share).setOnClickListener(this::showShareWindows);
    }

    @Override
    public Presenter initData() {
        aboutPresenter = new AboutPresenter(this);
        return aboutPresenter;
    }

    @Override
    public void showShareWindows(View view) {
        ShareUI shareUI = new ShareUI(this);
        shareUI.setShareText(aboutPresenter.getShareText());
        shareUI.showShareWindows(view);
    }
}
