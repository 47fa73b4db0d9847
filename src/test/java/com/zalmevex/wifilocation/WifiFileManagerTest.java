package com.zalmevex.wifilocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WifiFileManagerTest {
    private final WifiFileManager manager = WifiFileManager.getInstance();
    private final List<String> results = new ArrayList<>();
    private final WifiFileManager.WifiFileCallback listener = new WifiFileManager.WifiFileCallback() {
        @Override
        public void onGetUploadFileResult(String filename, int result) {
            results.add("upload " + filename + " " + result);
        }

        @Override
        public void onGetDownloadFileResult(String filename, int result) {
            results.add("download " + filename + " " + result);
        }

        @Override
        public void onCheckLocalFileVersionResult(String filename, int result) {
            results.add("file " + filename + " " + result);
        }

        @Override
        public void onCheckLocalAllVersionResult(String[] files, int result) {
            results.add("all " + Arrays.toString(files) + " " + result);
        }
    };
    /** What a request handed back to its handler: what, arg1, arg2, obj. */
    private final List<String> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        Object obj = msg.obj instanceof String[] ? Arrays.toString((String[]) msg.obj) : msg.obj;
        messages.add(msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + obj);
        return true;
    });
    private HttpServer server;
    private String url;

    @Before
    public void start() throws Exception {
        manager.addListener(listener);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        manager.removeListener(listener);
        server.stop(0);
    }

    /** The server's answer comes in two parts: the first 5 bytes, then the rest. */
    @Test
    public void downloadTakesAnAnswerThatComesInParts() throws Exception {
        byte[] content = new byte[2000];
        Arrays.fill(content, (byte) 7);
        byte[] body = ByteBuffer.allocate(8 + content.length).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(content.length).put(content).array();
        server.createContext("/data", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 5);
            out.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            out.write(body, 5, body.length - 5);
            out.close();
        });
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "group1");

        manager.realDownloadFile(handler, url + "/data", "", file.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0 2 0 group1]", messages.toString());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anEmptyAnswerMeansNoFileToUpdate() throws Exception {
        server.createContext("/check", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        manager.realCheckAllVersion(handler, url + "/check", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0 3 0 null]", messages.toString());
    }

    @Test
    public void uploadFailuresAreUploadResults() throws Exception {
        Files.write(new File(WifiFileManager.getWifiGroupFilePath("group2")).toPath(), new byte[]{1, 2, 3});
        manager.uploadFile(url, "/upload", "missing");
        manager.uploadFile(null, "/upload", "group2");
        manager.uploadFile(url, null, "group2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[upload missing -4, upload group2 -1, upload group2 -6]", results.toString());
    }

    /** The file goes as one form part, closed by the boundary the request names. */
    @Test
    public void uploadSendsTheFileInOneClosedFormPart() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        server.createContext("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(body.replace(type.substring(type.indexOf("boundary=") + 9), "B"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        File file = new File(WifiFileManager.getWifiGroupFilePath("group4"));
        Files.write(file.toPath(), "data".getBytes(StandardCharsets.UTF_8));

        manager.realUploadFile(handler, url, "/upload", file.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"group4\"\r\n"
                + "Content-Type: image/pjpeg\r\n\r\ndata\r\n--B--\r\n]", requests.toString());
        assertEquals("[0 1 0 group4]", messages.toString());
    }

    /** A version check's message with code -4: arg2 above -10 for all files, else for one (arg2 - 10). */
    @Test
    public void versionChecksOfCodeMinus4GoToTheirOwnCallbacks() {
        WifiFileManagerHandler fileHandler = new WifiFileManagerHandler(manager, Looper.getMainLooper());
        fileHandler.handleMessage(fileHandler.obtainMessage(-4, 3, -4));
        fileHandler.handleMessage(fileHandler.obtainMessage(-4, 3, -14, "group3"));
        assertEquals("[all null -4, file group3 -4]", results.toString());
    }
}
