/*
 * Logs in silently with credentials stored by UserUtils and sends the user to the home or login
 * screen. autologin posts the stored code encrypted with DESUtil, the MD5 of the stored password
 * and the device id to the booksLogin endpoint with a five-second timeout, then reads status and
 * bind from the JSON reply. Only a reply whose status is not "false" and whose bind is "1" saves
 * the returned resouce value and opens HomeActivity. Other parsed replies, a failed request or
 * missing credentials open LibraryLoginActivity.
 */
package com.zalmevex.huanghuailibrary.model.welcome.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpTimeOutFeature;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.MD5;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.login.activity.LibraryLoginActivity;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.welcome.viewInterface.WelcomeInterface;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.huanghuailibrary.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

public class WelcomePresenter extends Presenter<WelcomeInterface.ViewInterface> {
    public WelcomePresenter(WelcomeInterface.ViewInterface view) {
        super(view);
    }

    @Override
    public void init(Intent intent) {

    }


    public void autologin() {
        String code = UserUtils.getUserCode(getView().getContext());
        String password = UserUtils.getUserPassWord(getView().getContext());
        // Both code and password must be non-empty; otherwise the final else opens the login
        // screen without sending any request.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
            String url = getView().getContext().getString(R.string.base_url) + "booksLogin";
            FormBody body = new FormBody.Builder()
                    .add("jszh", DESUtil.encryptDES(code))
                    .add("password", MD5.getDefaultInstance().md5(password))
                    .add("mobileMac", Utils.getDeviceId(getView().getContext()))
                    .build();
            HttpUtils.getInstance().post(url, body, new HttpCallBack() {
                @Override
                public void onError(Call call, IOException e) {
                    // A failed request falls back to the login screen and closes the welcome
                    // screen.
                    getView().getActivity().startActivity(new Intent(getView().getContext(), LibraryLoginActivity.class));
                    getView().getActivity().finish();
                }

                @Override
                public void onSuccess(Call call, String response) {
                    try {
                        CustomProgressDialog.disMissDialog();
                        JSONObject jsonObject = JSON.parseObject(response);
                        String status = jsonObject.getString("status");
                        // A status of "false" sends the user back to log in by hand.
                        if (status.equals("false")) {
                            getView().getActivity().startActivity(new Intent(getView().getContext(), LibraryLoginActivity.class));
                        } else {
                            String isBind = jsonObject.getString("bind");
                            // Any bind value other than "1" also goes to login:
                            // {"status":"true","bind":"0"} ends on LibraryLoginActivity, while
                            // {"status":"true","bind":"1","resouce":"x"} saves "x" and opens
                            // HomeActivity.
                            if (!isBind.equals("1")) {
                                getView().getActivity().startActivity(new Intent(getView().getContext(), LibraryLoginActivity.class));
                            } else {
                                UserUtils.saveResouce(getView().getContext(), jsonObject.getString("resouce"));
                                getView().getActivity().startActivity(new Intent(getView().getContext(), HomeActivity.class));
                            }
                        }
                        // Reached on all three parsed outcomes, so the welcome screen closes after
                        // whichever screen was started.
                        getView().getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, HttpTimeOutFeature.Five_Second);
        } else getView().getActivity().startActivity(new Intent(getView().getContext(), LibraryLoginActivity.class));
    }
}
