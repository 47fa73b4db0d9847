package com.zalmevex.huanghuailibrary.model.mainTab;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import backend.LibraryServer;

/** Job 16: Home offers a newer version, downloads its apk and hands it to the installer. */
public class UpdateTest extends AppTest {

    private void waitForUpdateDialog() {
        device.waitFor("the update dialog", () -> device.dialog() != null && device.dialog().findViewById(R.id.ok) != null);
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        server.offerVersion("2", "N");
        home("2017001", "123456");
        waitForUpdateDialog();
        assertEquals("V1.1", ((TextView) device.dialog().findViewById(R.id.versionName)).getText().toString());
        assertEquals(View.VISIBLE, device.dialog().findViewById(R.id.cannel).getVisibility());
        device.click(R.id.ok);

        device.waitFor("the installer", () -> !device.sentOut.isEmpty());
        Intent install = device.sentOut.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.zalmevex.huanghuailibrary.provider/update/update.apk", install.getData().toString());
        File downloaded = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "update.apk");
        try (InputStream apk = new FileInputStream(downloaded);
             InputStream served = new URL(LibraryServer.BASE_URL + "download/library.apk").openStream()) {
            assertEquals(new String(served.readAllBytes(), UTF_8), new String(apk.readAllBytes(), UTF_8));
        }
    }

    @Test
    public void sameVersionIsNotOfferedAndForcedOneCannotBeCancelled() {
        home("2017001", "123456");
        device.run(2000);
        assertNull(device.dialog());

        server.offerVersion("2", "Y");
        home("2017001", "123456");
        waitForUpdateDialog();
        assertEquals(View.GONE, device.dialog().findViewById(R.id.cannel).getVisibility());
        device.dialog().onBackPressed();
        assertNotNull(device.dialog());
    }
}
