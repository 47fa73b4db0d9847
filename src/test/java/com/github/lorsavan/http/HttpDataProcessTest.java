package com.github.lorsavan.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.mvpInterface.MvpInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The status a screen shows for each kind of answer to a request made through HttpDataProcess. */
@RunWith(RobolectricTestRunner.class)
public class HttpDataProcessTest {
    interface Api {
        @GET("{answer}")
        Call<ServerBean<JSONObject>> get(@Path("answer") String answer);
    }

    private final HttpServer server;
    private String status;

    private final MvpInterface.ViewInterface view = new MvpInterface.ViewInterface() {
        public Context getContext() { return null; }
        public Activity getActivity() { return null; }
        public Handler getHandler() { return null; }
        public MvpInterface.StatusController getStatusController() {
            return new MvpInterface.StatusController() {
                public void showLoadingView() { status = "loading"; }
                public void showNormalView() { status = "normal"; }
                public void showErrorView() { status = "error"; }
                public void showReloadView() { status = "reload"; }
            };
        }
    };

    public HttpDataProcessTest() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer = exchange.getRequestURI().getPath().substring(1);
            String body = answer.equals("ok") ? "{\"status\":\"true\",\"param\":{\"seat\":\"A01\"}}"
                    : answer.equals("refused") ? "{\"status\":\"false\",\"errorMsg\":\"no\"}"
                    : "{\"status\":\"true\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer.matches("\\d+") ? Integer.parseInt(answer) : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String request(String answer, boolean errorShown, int port) throws Exception {
        Api api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(new Retrofit2ConverterFactory()).build().create(Api.class);
        String[] result = {null};
        new HttpDataProcess<>(view).doBean(api.get(answer), new HttpDataProcess.Action<JSONObject, ServerBean>() {
            public void onResult(JSONObject param, ServerBean info) { result[0] = param.getString("seat"); }
            public boolean onError(ServerBean info) { return errorShown; }
        });
        assertEquals("loading", status);
        long end = System.currentTimeMillis() + 5000;
        while (status.equals("loading") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return status + (result[0] == null ? "" : ":" + result[0]);
    }

    @Test
    public void answersMapToStatusViews() throws Exception {
        int port = server.getAddress().getPort();
        assertEquals("normal:A01", request("ok", true, port));
        assertEquals("error", request("refused", true, port));
        assertEquals("normal", request("refused", false, port));
        assertEquals("error", request("noparam", true, port));
        assertEquals("error", request("500", true, port));
        assertEquals("reload", request("504", true, port));
        server.stop(0);
        assertEquals("reload", request("ok", true, port));
    }
}
