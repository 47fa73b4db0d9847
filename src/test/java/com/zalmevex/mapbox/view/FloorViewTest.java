package com.zalmevex.mapbox.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FloorViewTest {

    @Test
    public void takesAZeroWidth() {
        FloorView view = new FloorView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 120, 400);
        view.layout(0, 0, 0, 400);
        assertEquals(0, view.getWidth());
    }
}
