package com.zalmevex.mapview;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapBackgroundTextureTest {

    @Test
    public void aTileDownloadThatBreaksOffLeavesNoFile() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            OutputStream out = exchange.getResponseBody();
            exchange.sendResponseHeaders(200, 0);
            out.write(new byte[10]);
            out.flush();
            throw new IOException("the connection drops");
        });
        server.start();
        MapBackgroundTexture texture = new MapBackgroundTexture() {
            public String getImageFilePath(int level, int x, int y) {
                return null;
            }

            public String getImageURL(int level, int x, int y) {
                return null;
            }
        };
        MapBackgroundTexture.ImageMessage tile = new MapBackgroundTexture.ImageMessage();
        tile.imagePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "3_1_2.png").getPath();
        tile.imageURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/3/1/2.png";

        assertNull(texture.getBitmap(tile));
        server.stop(0);
        assertFalse(new File(tile.imagePath).exists());
    }
}
