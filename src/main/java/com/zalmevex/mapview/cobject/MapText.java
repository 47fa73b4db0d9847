/*
 * Draws a string anchored at a world point. Each constructor measures the text with its paint,
 * gives native code a box around the anchor and fixes an offset from the anchor to the start of
 * the baseline. draw asks native code for the anchor's screen point and draws at that point plus
 * the offset.
 */
package com.zalmevex.mapview.cobject;

import android.graphics.Canvas;
import android.graphics.Paint;

public class MapText extends MapCObject {
    int textPtr;
    public String text;
    public Paint p;
    public float[] world;
    public Object obj;

    float[] screenPoint = new float[2];
    /**
     * Distance from the screen anchor to the start of the text baseline, computed once; later
     * changes to p update neither it nor the native box.
     */
    float[] offset;
    //中心
    public MapText(String text, float[] world, Paint paint)
    {
        // A null paint or text is replaced with a default Paint or an empty string, so measuring
        // never sees null.
        if (paint == null)
        {
            paint = new Paint();
        }
        if (text == null)
        {
            text = "";
        }
        this.text = text;
        this.p = paint;
        this.world = world;

        float size[] = new float[4];
        float width = paint.measureText(text);
        float height = paint.descent() - paint.ascent();
        // The box is left, top, right, bottom around the anchor; a width of 40 and a line height
        // of 20 give -20, -10, 20, 10.
        size[0] = -width / 2;
        size[2] = width / 2;
        size[1] = -height / 2;
        size[3] = height / 2;

        offset = new float[2];
        offset[0] = size[0];
        // Shifts the baseline so the middle of the glyphs falls on the anchor; ascent -15 and
        // descent 5 give 5.
        offset[1] = -(paint.descent() + paint.ascent()) / 2;

        textPtr = newText(world, size);
    }
    //起始point
    public MapText(String text, float[] world, float dx, Paint paint){
        if (paint == null)
        {
            paint = new Paint();
        }
        if (text == null)
        {
            text = "";
        }
        this.text = text;
        this.p = paint;
        this.world = world;

        float size[] = new float[4];
        float width = paint.measureText(text);
        float height = paint.descent() - paint.ascent();
        // The box starts dx to the right of the anchor; dx 5 and width 40 give left 5 and right
        // 45.
        size[0] = dx;
        size[2] = dx+width;
        size[1] = -height / 2;
        size[3] = height / 2;

        offset = new float[2];
        offset[0] = size[0];
        offset[1] = -(paint.descent() + paint.ascent()) / 2;

        textPtr = newText(world, size);
    }
    public void draw(Canvas canvas)
    {
            // The screen point is refreshed on every draw, so the text follows the view.
            getScreenPoint(textPtr, screenPoint);
            canvas.drawText(text, screenPoint[0] + offset[0], screenPoint[1] + offset[1], p);
    };
    protected void finalize() throws Throwable {
        deleteText(textPtr);
        super.finalize();
    };
    private native void deleteText(int ptr);
    private native void getScreenPoint(int ptr, float[] point);
    private native int newText(float[] world, float[] size);
}
