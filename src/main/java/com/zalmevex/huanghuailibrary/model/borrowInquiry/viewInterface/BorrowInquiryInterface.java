/*
 * Declares the borrow-inquiry contract: a view callback that receives one UserBean, and a Retrofit
 * service whose GET request sends the reader id as the jszh query parameter and wraps the reply in
 * ServerBean.
 */
package com.zalmevex.huanghuailibrary.model.borrowInquiry.viewInterface;

import com.github.mvp.mvpInterface.MvpInterface;
import com.github.mvp.bean.ServerBean;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.UserBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BorrowInquiryInterface extends MvpInterface {
    public interface ViewInterface extends MvpInterface.ViewInterface {
        /**
         * Receives the parsed user data for display, in the same UserBean type the ApiSever call
         * returns inside ServerBean.
         */
        void setUserInfo(UserBean userInfo);

    }
    public interface ApiSever {
        /**
         * 获取用户借阅信息
         * @param jszh 用户 ID
         */
        @GET("bookBorrowInterface_getBookBorrowInfo")
        Call<ServerBean<UserBean>> setUserInfo(@Query("jszh") String jszh);
    }
}
