package com.zalmevex.mapbox.http;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapRequestTest {

    @Test
    public void servesTheCachedAnswerWhenTheServerFails() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/floors", exchange -> {
            byte[] body = "{\"status\":\"true\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        MapRequest.setContext(RuntimeEnvironment.getApplication());

        assertEquals("{\"status\":\"true\"} new", request(url + "floors"));
        assertEquals("{\"status\":\"true\"} cached", request(url + "floors"));
        assertEquals("error 404", request(url + "none"));
        server.stop(0);
        assertEquals("{\"status\":\"true\"} cached", request(url + "floors"));
        assertEquals("error -1", request(url + "none"));
    }

    private String request(String url) throws InterruptedException {
        String[] answer = new String[1];
        MapRequest.getInstance().get(url, new MapRequest.Callback() {
            @Override
            public void onSuccess(String json, boolean isNew) {
                answer[0] = json + (isNew ? " new" : " cached");
            }

            @Override
            public void onError(Exception e, int code) {
                answer[0] = "error " + code;
            }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
