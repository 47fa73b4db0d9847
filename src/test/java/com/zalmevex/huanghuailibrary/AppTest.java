package com.zalmevex.huanghuailibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevex.huanghuailibrary.model.login.activity.LibraryLoginActivity;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.welcome.activity.WelcomeActivity;
import com.zalmevex.huanghuailibrary.service.LocationService;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.mixlocation.MixLocation;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.LibraryServer;
import cn.jpush.android.api.JPushInterface;

/**
 * Base of the job tests: the backend stand-in runs (reset to its seed, offering no newer version of the app) and
 * the app runs on a {@link Device}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected LibraryServer server;
    protected Device device;

    @Before
    public void startServer() {
        server = LibraryServer.start();
        server.reset();
        server.offerVersion("1", "N");
        device = new Device();
    }

    /** The screens close at the end, so the maps stop their location engine (a thread of its own). */
    @After
    public void closeScreens() {
        device.closeAll();
    }

    /** The older screens read the fix of LocationService, which nothing in the app starts. */
    @After
    public void noServiceFix() {
        LocationService.mixLocationResult = null;
    }

    @AfterClass
    public static void stopServer() {
        LibraryServer.stop();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs the reader in from the launcher's log-in screen (no reader stored: logged out) and reaches Home. */
    protected HomeActivity home(String card, String password) {
        UserUtils.saveUserCode(RuntimeEnvironment.getApplication(), "");
        device.start(WelcomeActivity.class);
        device.waitFor(LibraryLoginActivity.class);
        device.type(R.id.edit_code, card);
        device.type(R.id.edit_password, password);
        device.click(R.id.text_login);
        return device.waitFor(HomeActivity.class);
    }

    /** On the phone screen: asks for a code for this mobile and waits until the app says it was sent; the code. */
    protected String askCode(String mobile) {
        device.type(R.id.edit_phone, mobile);
        device.click(R.id.text_get_verify);
        device.waitFor("the code", () -> "获取验证码成功!".equals(toast()));
        return server.lastCode(mobile);
    }

    /** On the phone screen: verifies this mobile with the code the stand-in sent to it. */
    protected void verifyPhone(String mobile) {
        device.type(R.id.edit_verify, askCode(mobile));
        device.click(R.id.text_submit);
    }

    /** The platform's location fix arrives (lat, lon; seat CY001 lies at 33.00873, 114.00297). */
    protected void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        device.settle();
    }

    /** A fix of the older LocationService (lat, lon), as the older screens read it. */
    protected static void serviceFix(double lat, double lon) {
        LocationService.mixLocationResult = MixLocation.getInstance().new MixLocationResult();
        LocationService.mixLocationResult.latitude = lat;
        LocationService.mixLocationResult.longitude = lon;
    }

    /**
     * Waits until the OpenGL map screen on top has fetched its floors, which the native engine (a no-op here) would
     * take: it says so; its loading, on threads of its own, is then done.
     */
    protected <T extends Activity> T floorsFetched(Class<T> map) {
        T screen = device.waitFor(map);
        device.waitFor("the floors", () -> "未读取到数据".equals(toast()));
        ShadowToast.reset();
        return screen;
    }

    /** The texts of this view in the rows of the list. */
    protected static List<String> rows(AbsListView list, int text) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(text)).getText().toString());
        }
        return texts;
    }

    /** Calls the stand-in's API as another client would; params are name, value, ... */
    protected static JSONObject api(String endpoint, String... params) {
        StringBuilder query = new StringBuilder();
        try {
            for (int i = 0; i < params.length; i += 2) {
                query.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            try (InputStream in = new URL(LibraryServer.BASE_URL + endpoint + query).openStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Books the seat for the reader at the stand-in, as the app does (cardnum by the app's DESUtil). */
    protected static JSONObject book(String card, String seatId) {
        JSONObject answer = api("libraryAppointmentOrder_appointSeat", "cardnum", DESUtil.encryptDES(card), "seatId", seatId);
        if (!"true".equals(answer.getString("status"))) throw new AssertionError(answer.toJSONString());
        return answer;
    }

    /** A booking that is never signed in: a default once the sign-in time (30 minutes) has passed; its id. */
    protected static String bookAndDefault(String card, String seatId) {
        String id = book(card, seatId).getString("appointId");
        LibraryServer.get().advanceClock(31 * 60_000);
        return id;
    }

    /** What the push service does with a custom message: a broadcast to the app's package. */
    protected static void push(String type, String content) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, content).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
    }
}
