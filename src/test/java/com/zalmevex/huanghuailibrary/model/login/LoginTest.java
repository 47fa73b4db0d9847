package com.zalmevex.huanghuailibrary.model.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.login.activity.LibraryLoginActivity;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.model.welcome.activity.WelcomeActivity;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 2: log in with card number and password. */
public class LoginTest extends AppTest {

    private LibraryLoginActivity logIn(String code, String password) {
        device.start(WelcomeActivity.class);
        LibraryLoginActivity login = device.waitFor(LibraryLoginActivity.class);
        device.type(R.id.edit_code, code);
        device.type(R.id.edit_password, password);
        device.click(R.id.text_login);
        return login;
    }

    @Test
    public void boundReaderReachesHome() {
        logIn("2017001", "123456");
        device.waitFor(HomeActivity.class);
        assertEquals("2017001", UserUtils.getUserId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unboundReaderIsAskedToBindPhone() {
        logIn("2017002", "123456");
        PhoneActivity phone = device.waitFor(PhoneActivity.class);
        Intent intent = phone.getIntent();
        assertEquals(51, intent.getIntExtra("code", 0));
        assertEquals("2017002", intent.getStringExtra("cardNum"));
    }

    @Test
    public void wrongPasswordShowsServerCode() {
        LibraryLoginActivity login = logIn("2017001", "000000");
        device.waitFor("the error", () -> toast() != null);
        assertEquals("登录失败，错误码：-2", toast());
        assertEquals(login, device.top());
    }
}
