package com.zalmevex.mapview.util.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

    @Test
    public void drawsTheTextOnAnImmutableBitmap() {
        Bitmap source = Bitmap.createBitmap(new int[40 * 20], 40, 20, Bitmap.Config.ARGB_8888);

        assertEquals(40, ImageUtil.drawTextOnBitmapCenter(source, "1F", 12, Color.RED).getWidth());
        assertEquals(20, com.zalmevex.mapview.views.ImageUtil.drawTextOnBitmapCenter(source, "1F", 12, Color.RED)
                .getHeight());
    }

    @Test
    public void drawsACompassOfAnySize() throws InterruptedException {
        assertEquals(80, ImageUtil.createCompassImage(80).getWidth());
        Bitmap[] small = new Bitmap[2];
        Thread thread = new Thread(() -> {
            small[0] = ImageUtil.createCompassImage(30);
            small[1] = com.zalmevex.mapview.views.ImageUtil.createCompassImage(30);
        });
        thread.setDaemon(true);
        thread.start();
        thread.join(20000);
        assertNotNull(small[0]);
        assertNotNull(small[1]);
    }
}
