/*
 * Base for native-backed shapes that share three byte buffers with native code: a center, a fill
 * color and a border color. initialize fetches them through the native call and sets native byte
 * order, and the setters then write RGBA floats into them in place.
 */
package com.zalmevex.mapview.cobject;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MapObject extends MapCObject {
    int objectPtr;
    ByteBuffer centerWorld3F;
    ByteBuffer color;
    ByteBuffer borderColor;
    private native void initialize(int objectPtr);
    
    /**
     * Writes four floats starting at beginIndex into byte offset 0. It does nothing when fewer
     * than four values remain, for example with length 5 and beginIndex 2.
     */
    private void setColor(ByteBuffer data, float[] color, int beginIndex)
    {
        if (color.length - beginIndex >= 4)
        {
            ((Buffer) data).position(0);
            // The float view starts at the byte buffer's current position and takes its byte order
            // at this moment, which is why the position is reset first and initialize sets native
            // order.
            FloatBuffer floats = data.asFloatBuffer();
            floats.put(color[beginIndex]);
            floats.put(color[beginIndex+1]);
            floats.put(color[beginIndex+2]);
            floats.put(color[beginIndex+3]);
            ((Buffer) data).position(0);
        }
    };
    
    /**
     * Subclass constructors call this after objectPtr is set; the three buffer fields are used
     * immediately after the native call.
     */
    protected void initialize() {
        this.initialize(this.objectPtr);
        this.centerWorld3F.order(ByteOrder.nativeOrder());
        this.color.order(ByteOrder.nativeOrder());
        this.borderColor.order(ByteOrder.nativeOrder());
    };

    public void setBorderColor(int borderColor)
    {
        // The int color is expanded into four floats by makeColor4f before being written.
        setColor(this.borderColor, makeColor4f(borderColor), 0);
    };

    public void setBorderColor(float[] borderColor, int beginIndex)
    {
        setColor(this.borderColor, borderColor, beginIndex);
    };

    public void setColor(int color)
    {
        setColor(this.color, makeColor4f(color), 0);
    };

    public void setColor(float[] color, int beginIndex)
    {
        setColor(this.color,color,beginIndex);
    };

}
