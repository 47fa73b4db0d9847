/*
 * Draws a polyline of world points as a chain of arrow-shaped stamps. The constructor registers
 * the points with a native line, and draw reads back the projected screen points and strokes a
 * path through them.
 */
package com.zalmevex.mapview.cobject;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;

public class MapLine extends MapCObject{
    int linePtr;
    private int pointCount;
    private Paint paint;
    private PathEffect pathEffect;
    private float[] screenPoints;

    public MapLine(float[] worldPoints, float dashSize, int color) {
        this.linePtr = newLine(worldPoints);
        // Three floats per point are reserved for screen coordinates, and draw reads only the
        // first two of each triple. An odd-length worldPoints loses its last value through integer
        // division.
        this.screenPoints = new float[worldPoints.length/2*3];
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(color);
        this.pointCount = worldPoints.length / 2;
        // Stamps the shape every 3 * dashSize, which is also the shape's length, so the stamps
        // touch end to end; ROTATE turns each one along the line. For dashSize 4, each stamp spans
        // 12 pixels along the line and 8 across.
        this.pathEffect = new PathDashPathEffect(makePathDash(dashSize), 3.0F * dashSize,
                0, PathDashPathEffect.Style.ROTATE);
        this.paint.setPathEffect(this.pathEffect);
    }

    /**
     * Arrow-like outline pointing along +x, running from 0 to 3 * dashSize in length and dashSize
     * on each side of the axis.
     */
    private static Path makePathDash(float dashSize) {
        Path path = new Path();
        path.moveTo(dashSize, 0.0F);
        path.lineTo(0.0F, -dashSize);
        path.lineTo(2.0F * dashSize, -dashSize);
        path.lineTo(3.0F * dashSize, 0.0F);
        path.lineTo(2.0F * dashSize, dashSize);
        path.lineTo(0.0F, dashSize);
        return path;
    }
    @Override
    protected void finalize() throws Throwable {
        deleteLine(linePtr);
        super.finalize();
    };
    public void draw(Canvas canvas)
    {
        Path path = new Path();
        this.getScreenPoints(this.linePtr,this.screenPoints);
        path.moveTo(screenPoints[0], screenPoints[1]);
        for (int i = 1; i < pointCount; i++)
        {
            path.lineTo(screenPoints[i*3+0], screenPoints[i*3+1]);
        }
        canvas.drawPath(path, paint);
    };
    
    private native int newLine(float[] worldPoints);
    private native void deleteLine(int ptr);
    private native void getScreenPoints(int labelPtr,float[] screenPoints);
}
