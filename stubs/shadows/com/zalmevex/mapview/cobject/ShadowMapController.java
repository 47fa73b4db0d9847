// Stand-in for the native map engine libMapAPI (not in the tree, cannot be had): Robolectric shadows of the only
// natives whose null stops the Java side of the OpenGL map screens. Every other native of the package stays a no-op
// (robolectric.properties instrumentedPackages): nothing is drawn, no tap, no route.
package com.zalmevex.mapview.cobject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@DoNotInstrument
@Implements(MapController.class)
public class ShadowMapController {
    @RealObject
    private MapController controller;

    /** A calculator at level 0 with no undermost images; its transforms stay native no-ops. */
    @Implementation
    protected MapController.MapCalculator getMapCaculator(int controllerPtr) {
        MapController.MapCalculator calculator = controller.new MapCalculator();
        calculator.level = ByteBuffer.allocate(4);
        calculator.underMostImages = new ArrayList<>();
        return calculator;
    }

    /** No text, label, line or marker is shown. */
    @Implementation
    protected int[] getShowMapOverlaysIndices(int controllerPtr, int type) {
        return new int[0];
    }
}
