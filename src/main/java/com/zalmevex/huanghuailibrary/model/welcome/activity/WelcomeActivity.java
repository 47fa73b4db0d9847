/*
 * Splash screen that hides the toolbar, asks for location, storage and camera permissions, and
 * then routes the user. Once the permissions are granted it waits one second. With no stored user
 * code it opens the login screen and finishes; otherwise it hands over to
 * WelcomePresenter.autologin, which picks the next screen.
 */
package com.zalmevex.huanghuailibrary.model.welcome.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.login.activity.LibraryLoginActivity;
import com.zalmevex.huanghuailibrary.model.welcome.presenter.WelcomePresenter;
import com.zalmevex.huanghuailibrary.model.welcome.viewInterface.WelcomeInterface;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.view.DefaultRationale;
import com.yanzhenjie.permission.AndPermission;

public class WelcomeActivity extends BaseActivity implements WelcomeInterface.ViewInterface {
    public WelcomePresenter welcomePresenter;


    @Override
    public void initView(View view) {
        hideToolBar();
    }

    @Override
    public Presenter initData() {
        welcomePresenter = new WelcomePresenter(this);
        // Routing starts only from the onGranted callback of this request.
        checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        return presenter;
    }

    private void checkPermission(String... permission) {
        AndPermission.with(this)
                .permission(permission)
                .rationale(new DefaultRationale())
                .onGranted(permissions -> {
                    // The one-second delay keeps the splash layout on screen before navigating.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty user code means there is no saved login, so autologin is
                            // skipped; autologin itself also checks the stored password.
                            if (TextUtils.isEmpty(UserUtils.getUserCode(getContext()))) {
                                Intent intent = new Intent(WelcomeActivity.this.mContext, LibraryLoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                welcomePresenter.autologin();
                            }
                        }
                    }, 1000);
                })
                .start();
    }


    @Override
    public int getLayout() {
        return R.layout.activity_welcome;
    }

    /**
     * Left empty, because navigation happens in checkPermission and WelcomePresenter instead.
     */
    @Override
    public void jump() {

    }

}
