package com.zalmevex.mapview.util.datautil;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalmevex.mapview.cobject.MapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapDataUtilTest {

    @Test
    public void aDownloadThatBreaksOffEndsWithANetError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            OutputStream out = exchange.getResponseBody();
            if (exchange.getRequestURI().getQuery().contains("action=getInfo")) {
                byte[] body = "[{\"type\":\"data\",\"name\":\"1F\",\"key\":\"k\",\"length\":100,\"version\":1}]".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
                exchange.close();
            } else {
                exchange.sendResponseHeaders(200, 0);
                out.write(new byte[10]);
                out.flush();
                throw new IOException("the connection drops");
            }
        });
        server.start();
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        int[] end = {-1};
        MapDataUtil.asyncGetMapData(new MapDataUtil.OnRecvDataLitener() {
            public void onRecvData(MapDataUtil.DataInfo info, Object data) {
            }

            public void onRecvList(MapDataUtil.DataInfo info, ArrayList<MapDataUtil.DataInfo> allinfo) {
            }

            public void asyncStringMessage(String msg) {
            }

            public void asyncProgress(float progress) {
            }

            public Object asyncRecvData(MapDataUtil.DataInfo info, MapData data) {
                return null;
            }

            public void onRecvEnd(String key, int errorNum) {
                end[0] = errorNum;
            }
        }, dir, "http://127.0.0.1:" + server.getAddress().getPort() + "/map?", "m", "k");
        for (int i = 0; i < 500 && end[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        assertEquals(MapDataUtil.ERROR_NET_ERROR, end[0]);
    }
}
