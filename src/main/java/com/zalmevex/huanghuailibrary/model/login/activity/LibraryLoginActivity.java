package com.zalmevex.huanghuailibrary.model.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.login.presenter.LoginPresenter;
import com.zalmevex.huanghuailibrary.model.login.viewInterface.LoginInterface;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.utils.Utils;

/**
 * 借书证号登录
 */
public class LibraryLoginActivity extends BaseActivity implements LoginInterface.ViewInterface, View.OnClickListener {
    private EditText editCode, editPassword;
    private LoginPresenter loginPresenter;

    @Override
    public int getLayout() {
        return R.layout.activity_library_login;
    }

    @Override
    public void initView(View view) {
        setTitle("登录");
        editCode = view.findViewById(R.id.edit_code);
        editPassword = view.findViewById(R.id.edit_password);
        view.findViewById(R.id.text_login).setOnClickListener(this);
        view.findViewById(R.id.text_rebind).setOnClickListener(this);
    }

    @Override
    public Presenter initData() {
        loginPresenter = new LoginPresenter(this);
        return loginPresenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_login) {
            loginPresenter.login(editCode.getText().toString(), editPassword.getText().toString(), Utils.getDeviceId(this));
        } else if (v.getId() == R.id.text_rebind) {
            //更换绑定的手机
            startActivityForResult(new Intent(this, PhoneActivity.class)
                    .putExtra("code", PhoneActivity.CODE_REBIND).putExtra("cardNum", editCode.getText().toString()), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PhoneActivity.CODE_BIND) {//首次绑定手机后登录完成
            bindSuccess();
            loginSuccess();
        } else if (resultCode == PhoneActivity.CODE_REBIND) {
            bindSuccess();
        }
    }

    @Override
    public void loginSuccess() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void bindSuccess() {
        ToastUtil.showShortTrue(this, "手机绑定成功");
    }

    @Override
    public void serverError(String code) {
        ToastUtil.showShortError(this, "-3".equals(code) ? "网络错误" : "登录失败，错误码：" + code);
    }
}
