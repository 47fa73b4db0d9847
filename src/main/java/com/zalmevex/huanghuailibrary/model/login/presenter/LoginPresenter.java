/*
 * Runs the library login request for a card number and password. login() shows a progress dialog
 * and posts the encoded credentials. Its callback then either reports a server code to the
 * LoginInterface view, or stores the user's data through UserUtils. After storing, it either
 * starts phone binding or tells the view the login succeeded, depending on the server's bind flag.
 * A second private request fetches borrow info, stores it, and moves on to HomeActivity.
 */
package com.zalmevex.huanghuailibrary.model.login.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpCacheFeature;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.MD5;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.login.viewInterface.LoginInterface;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.HttpUrls;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

public class LoginPresenter extends Presenter<LoginInterface.ViewInterface> {
    public LoginPresenter(LoginInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void init(Intent intent) {

    }

    /**
     * The result arrives asynchronously through the view: serverError, loginSuccess, or
     * PhoneActivity started for result with request code 1. The calling activity must handle that
     * result code. The progress dialog stays up until one of the callbacks dismisses it.
     */
    public void login(String code,String password,String mobileMac){
        CustomProgressDialog.createDialog(getView().getActivity(),"登录中");
        // The card number is DES-encrypted and the password MD5-hashed before sending. mobileMac
        // is sent as given.
        FormBody formBody = new FormBody.Builder()
                .add("jszh", DESUtil.encryptDES(code))
                .add("password", MD5.getDefaultInstance().md5(password))
                .add("mobileMac",mobileMac)
                .build();
        // noCache makes every login go to the network instead of reusing an earlier response.
        HttpUtils.getInstance().post(HttpUrls.BOOKS_LOGIN, formBody, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                // A network failure is reported as the code "-3", so the view can tell it apart
                // from codes returned by the server.
                getView().serverError("-3");
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    // The dialog is dismissed before parsing. If parsing throws or a field is
                    // missing, the catch below only prints the error, the dialog is still closed,
                    // and the view gets no callback.
                    CustomProgressDialog.disMissDialog();
                    JSONObject userInfo = JSON.parseObject(result);
                    // Only the exact string "false" counts as failure. Any other status value
                    // falls through to the success path.
                    if(userInfo.getString("status").equals("false")){
                        CustomProgressDialog.disMissDialog();
                        getView().serverError(userInfo.getString("code"));
                    }
                    else {
                        // The code and password are saved as the user typed them, not in their
                        // encoded form. They are saved before the bind check, so both branches
                        // below start with stored credentials.
                        UserUtils.saveUserCode(getView().getContext(),code);
                        UserUtils.saveUserPassWord(getView().getContext(),password);
                        UserUtils.saveUserId(getView().getContext(),userInfo.getString("jszh"));
                        UserUtils.saveResouce(getView().getContext(),userInfo.getString("resouce"));
                        // When bind is "0", the card is not yet bound to a phone, so PhoneActivity
                        // opens in bind mode with the card number. When it is "1", login
                        // completes. Any other value does nothing, which leaves the user on the
                        // login screen.
                        switch (userInfo.getString("bind")){
                            case "0":
                                Intent intent = new Intent(getView().getContext(), PhoneActivity.class);
                                intent.putExtra("code",PhoneActivity.CODE_BIND);
                                intent.putExtra("cardNum",code);
                                getView().getActivity().startActivityForResult(intent,1);
                                break;
                            case "1":
                                getView().loginSuccess();
                                break;
                            default:
                                break;
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, HttpCacheFeature.noCache);

    }
    /**
     * Posts the card number to the borrow-info endpoint and saves the raw response string
     * unparsed. It then starts HomeActivity and finishes the current activity. On error it only
     * shows a toast and stays.
     */
    private void initBorrowInquiry(String jszh){
        String baseUrl = getView().getContext().getString(R.string.base_url);
        String url = baseUrl + "bookBorrowInterface_getBookBorrowInfo";
        FormBody params = new FormBody.Builder()
                .add("jszh",jszh)
                .build();
        HttpUtils.getInstance().post(url, params, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                ToastUtil.showShortError(getView().getContext(),"网络错误");
            }

            @Override
            public void onSuccess(Call call, String result) {
                CustomProgressDialog.disMissDialog();
                UserUtils.saveBorrowInquiry(getView().getContext(),result);
                getView().getActivity().startActivity(new Intent(getView().getContext(), HomeActivity.class));
                getView().getActivity().finish();
            }

        }, HttpCacheFeature.noCache);
    }
}
