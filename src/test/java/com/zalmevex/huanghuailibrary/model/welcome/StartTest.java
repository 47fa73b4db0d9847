package com.zalmevex.huanghuailibrary.model.welcome;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.model.login.activity.LibraryLoginActivity;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.welcome.activity.WelcomeActivity;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.LibraryServer;

/** Job 1: the launcher logs a stored reader in by itself, else it opens the log-in screen. */
public class StartTest extends AppTest {

    private void storeReader(String code, String password) {
        Context context = RuntimeEnvironment.getApplication();
        UserUtils.saveUserCode(context, code);
        UserUtils.saveUserPassWord(context, password);
    }

    @Test
    public void noStoredReaderOpensLogIn() {
        device.start(WelcomeActivity.class);
        device.waitFor(LibraryLoginActivity.class);
    }

    @Test
    public void storedReaderLogsInToHome() {
        storeReader("9000001", "admin123");
        device.start(WelcomeActivity.class);
        device.waitFor(HomeActivity.class);
        assertEquals("1", UserUtils.getResouce(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storedReaderWithWrongPasswordOrNoServerOpensLogIn() {
        storeReader("2017001", "654321");
        device.start(WelcomeActivity.class);
        device.waitFor(LibraryLoginActivity.class);

        storeReader("2017001", "123456");
        LibraryServer.stop();
        device.start(WelcomeActivity.class);
        device.waitFor(LibraryLoginActivity.class);
    }
}
