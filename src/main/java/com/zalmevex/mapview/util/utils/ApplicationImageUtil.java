/*
 * Draws button icons into new square ARGB_8888 bitmaps whose side is the given length truncated to
 * int, stroking a red outline through a Canvas bound to the bitmap, so every pixel the stroke
 * misses stays transparent.
 */
package com.zalmevex.mapview.util.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**图片库
 * Creates button images
 */
public class ApplicationImageUtil {
    public static Bitmap creatBackButtonBitmap(float length) {
        Bitmap bitmap = Bitmap.createBitmap((int) length, (int) length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path ArrowPath = new Path();
        ArrowPath.moveTo(length / 2, length / 2);
        ArrowPath.close();
        Paint ArrowPaint = new Paint();
        ArrowPaint.setStyle(Paint.Style.STROKE);
        ArrowPaint.setColor(Color.RED);
        // The stroke width is a fortieth of the side, for example 2 px when length is 80.
        ArrowPaint.setStrokeWidth(length / 10 / 4);
        canvas.drawPath(ArrowPath, ArrowPaint);
        return bitmap;
    }

    public static Bitmap createCrossButtonBimap(float length) {
        // edge, a tenth of the side, is the half-width of each arm of the cross and the radius of
        // its rounded ends.
        float edge = length / 10;
        Bitmap bitmap = Bitmap.createBitmap((int)length, (int) length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //draw cross
        Path path = new Path();
        // With length 100 and edge 10 the path starts at (40,60), and each arcTo first draws a
        // straight line to its arc's start. It then runs through semicircles centred at (20,50),
        // (50,20), (80,50) and (50,80), giving a plus-sign outline. Android angles start at 3
        // o'clock and grow clockwise, so 90 is the bottom of each oval.
        path.moveTo(length / 2 - edge, length / 2 + edge);
        RectF rectF = new RectF(edge, length / 2 - edge, edge * 3, length / 2 + edge);
        path.arcTo(rectF, 90, 180);
        path.lineTo(length / 2 - edge, length / 2 - edge);
        rectF = new RectF(length / 2 - edge, edge, length / 2 + edge, edge * 3);
        path.arcTo(rectF, 180, 180);
        path.lineTo(length / 2 + edge, length / 2 - edge);
        rectF = new RectF(length - edge * 3, length / 2 - edge, length - edge, length / 2 + edge);
        path.arcTo(rectF, -90, 180);
        path.lineTo(length / 2 + edge, length / 2 + edge);
        rectF = new RectF(length / 2 - edge, length - edge * 3, length / 2 + edge, length - edge);
        path.arcTo(rectF, 0, 180);
        path.close();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        // The stroke is a third of edge, about 3.33 px for a side of 100.
        paint.setStrokeWidth(edge / 3);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
