/*
 * Builds small ARGB_8888 bitmaps in code: a round direction arrow, a compass face, square and
 * half-round text labels, zoom buttons and a 10x10 solid swatch. It also has helpers that tint,
 * fade, back, pad, caption or rescale an existing bitmap. Every public method is static, draws
 * through a new Canvas on a bitmap it allocates or copies, and returns that bitmap, so no input
 * bitmap is drawn on. The compass method passes its canvas and paint to the private arrow helper,
 * which resets the canvas matrix itself, so that helper has to be the last drawing step.
 */
package com.zalmevex.mapview.util.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 绘制图片
 */
public class ImageUtil {

    /**
     * 绘制一个圆形方向箭头
     */
    public static Bitmap createArrowImage(int size) {
        Bitmap bitmapOut = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapOut);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        // size / 2 is integer division done before widening to float, so odd sizes lose half a
        // pixel: size 61 gives a center of 30.0, not 30.5.
        float center = size / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x55888888);
        canvas.drawCircle(center, center, size / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff666666);
        // The dark ring's stroke is size/30+2 wide and is centred on a radius inset by size/30+1,
        // so its outer edge stays just inside the disc: for size 60 the radius is 27, the stroke
        // is 4 and the outer edge is at 29.
        paint.setStrokeWidth(size / 30f + 2);
        canvas.drawCircle(center, center, size / 2 - size / 30f - 1, paint);
        paint.setColor(Color.WHITE);
        // The white ring uses the same radius with a stroke 2 pixels narrower, which leaves a
        // 1-pixel dark border on each side of it.
        paint.setStrokeWidth(size / 30f);
        canvas.drawCircle(center, center, size / 2 - size / 30f - 1, paint);
        // This 1-pixel width is used later for the dark outline of both arrow halves.
        paint.setStrokeWidth(1);
        // 绘制箭头
        Path pathLeft = new Path();
        // These coordinates are relative to the centre, which is moved there only at the translate
        // below; negative y points up. With integer division, size 60 gives topY -20, bottomY 20,
        // leftXY -12 and centerY 10.
        float topY = -size / 3;
        float bottomY = size / 3;
        float leftXY = -size / 5;
        float centerY = size / 6;
        // Each half is a triangle that runs from the tip down the axis to the notch at centerY and
        // then out to a lower corner; the two halves mirror each other about x = 0.
        pathLeft.moveTo(0, topY);
        pathLeft.lineTo(0, centerY);
        pathLeft.lineTo(leftXY, bottomY);
        pathLeft.close();
        Path pathRight = new Path();
        pathRight.moveTo(0, topY);
        pathRight.lineTo(0, centerY);
        pathRight.lineTo(-leftXY, bottomY);
        pathRight.close();
        canvas.translate(center, center);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // The right half is filled a lighter red than the left, which gives a shaded look. Both
        // halves are then outlined in dark red using the 1-pixel stroke.
        canvas.drawPath(pathRight, paint);
        paint.setColor(0xFFC80000);
        canvas.drawPath(pathLeft, paint);

        paint.setColor(0xFF640000);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(pathRight, paint);
        canvas.drawPath(pathLeft, paint);
        return bitmapOut;
    }

    /**
     * SRC_ATOP keeps the destination alpha and lays the paint colour over it. Transparent pixels
     * of the copy stay transparent, and the visible pixels take the colour, fully so if the colour
     * is opaque.
     */
    public static Bitmap createBitmapColorOnNoAlpha(Bitmap bmpIn, int color) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setColor(color);
        Bitmap bmpOut = Bitmap.createBitmap(bmpIn.getWidth(), bmpIn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOut);
        Rect rect = new Rect(0, 0, bmpIn.getWidth(), bmpIn.getHeight());
        // Passing a null source rect and a destination the same size as bmpIn makes this a 1:1
        // copy.
        canvas.drawBitmap(bmpIn, null, rect, null);
        canvas.drawRect(rect, paint);
        return bmpOut;
    }

    /**
     * DST_OUT with paint alpha 0x88 (136) multiplies every pixel's alpha by 1 - 136/255, about
     * 0.47, so the copy fades to roughly half opacity. Only the paint's alpha matters here, not
     * its RGB.
     */
    public static Bitmap createBitmapHighlighted(Bitmap bmpIn) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(0x88000000);
        Bitmap bmpOut = Bitmap.createBitmap(bmpIn.getWidth(), bmpIn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOut);
        Rect rect = new Rect(0, 0, bmpIn.getWidth(), bmpIn.getHeight());
        canvas.drawBitmap(bmpIn, null, rect, null);
        canvas.drawRect(rect, paint);
        return bmpOut;
    }

    public static Bitmap createBitmapHighlighted(Bitmap bmpIn, int alpha) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Shifting puts alpha in the top byte with black RGB, so alpha is meant to be 0-255 and
        // any higher bits shift out. For example, 64 gives 0x40000000, which keeps about 75% of
        // each pixel's alpha.
        paint.setColor((alpha << 24));
        Bitmap bmpOut = Bitmap.createBitmap(bmpIn.getWidth(), bmpIn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOut);
        Rect rect = new Rect(0, 0, bmpIn.getWidth(), bmpIn.getHeight());
        canvas.drawBitmap(bmpIn, null, rect, null);
        canvas.drawRect(rect, paint);
        return bmpOut;

    }

    public static Bitmap createBitmapWithBackGroundColor(Bitmap bmpIn, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bmpOut = Bitmap.createBitmap(bmpIn.getWidth(), bmpIn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOut);
        Rect rect = new Rect(0, 0, bmpIn.getWidth(), bmpIn.getHeight());
        // The fill is drawn first and bmpIn on top, so the colour shows only through transparent
        // or translucent pixels.
        canvas.drawRect(rect, paint);
        canvas.drawBitmap(bmpIn, null, rect, null);
        return bmpOut;
    }

    /**
     * 创建纯色图片
     */
    public static Bitmap createColorBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    /**
     * 绘制一个指南针
     */
    public static Bitmap createCompassImage(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect();
        float textSize, textX, textY;
        Canvas canvas = new Canvas(bitmap);
        // Everything that follows is drawn relative to the centre; size / 2 is integer division
        // here.
        canvas.translate(size / 2, size / 2);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x44000000);
        canvas.drawCircle(0, 0, size / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        textSize = size * 0.15f;
        paint.setTextSize(textSize);
        paint.setStrokeWidth(size / 80f);
        paint.getTextBounds(new char[]{}, 0, 0, rect);
        // textX centres the measured bounds horizontally using integer division. textY puts the
        // baseline so that the bounds' top sits 0.075·size below the top edge, which is at y =
        // -size/2.
        textX = -rect.width() / 2;
        textY = -rect.top - size / 2 + size * 0.075f;

        paint.setColor(0x44ffffff);
        paint.setStrokeWidth(size / 80f);
        int r;
        // Concentric rings start 2 pixels inside the edge and step inward by size/40, with a
        // minimum step of 1 so the loop always ends. The loop stops once the radius no longer
        // exceeds -textY; one more ring is then drawn at that final radius.
        for (r = size / 2 - 2; r > -textY; r = r - Math.max(1, size / 40)) {
            canvas.drawCircle(0, 0, r, paint);
        }
        canvas.drawCircle(0, 0, r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // All four labels are drawn at the same local position, with the canvas turned 90°
        // clockwise between them. The first, in red, lands at the top and the white ones go right,
        // bottom and left.
        canvas.drawText("", textX, textY, paint);
        canvas.rotate(90);
        paint.setColor(Color.WHITE);
        canvas.drawText("", textX, textY, paint);
        canvas.rotate(90);
        canvas.drawText("", textX, textY, paint);
        canvas.rotate(90);
        canvas.drawText("", textX, textY, paint);
        // drawArrows replaces the rotated matrix, so the rotations above do not carry over into
        // the needles.
        drawArrows(canvas, paint, size, textX, textY);
        return bitmap;
    }

    /**
     * 绘制一个方形文本图片
     */
    public static Bitmap createRectTextBitmap(String text, int textColor, int bgColor, float bitmapSize, float textSize) {
        RectF rectF = new RectF(0, 0, bitmapSize, bitmapSize);
        Bitmap bm = Bitmap.createBitmap((int) bitmapSize, (int) bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        //绘制背景
        paint.setColor(bgColor);
        canvas.drawRect(rectF, paint);
        paint.setColor(textColor);
        // The text is centred horizontally by its measured width. Because ascent is negative,
        // subtracting half of (ascent + descent) centres the glyph box vertically: ascent -28 and
        // descent 7 put the baseline 10.5 below the centre.
        canvas.drawText(text, bitmapSize / 2 - paint.measureText(text) / 2, bitmapSize / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        return bm;
    }

    /**
     * 绘制一个半圆形文本图片
     */
    public static Bitmap createTopTextBitmap(String text, int textColor, int bgColor, float bitmapSize, float textSize) {
        // The bitmap is half as tall as it is wide, using integer halving of the truncated size.
        Bitmap bm = Bitmap.createBitmap((int) bitmapSize, (int) bitmapSize / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        //绘制背景
        paint.setColor(bgColor);
        // The circle is centred on the top edge, so only its lower half is visible; the text is
        // centred at quarter height, in the middle of that half-disc.
        canvas.drawCircle(bitmapSize / 2, 0, bitmapSize / 2, paint);
        paint.setColor(textColor);
        canvas.drawText(text, bitmapSize / 2 - paint.measureText(text) / 2, bitmapSize / 4 - (paint.ascent() + paint.descent()) / 2, paint);
        return bm;
    }

    /**
     * 绘制一个缩放按钮
     */
    public static Bitmap createZoomBitmap(float bitmapSize, boolean zoomIn) {
        RectF rectF = new RectF(0, 0, bitmapSize, bitmapSize);
        Bitmap bitmap = Bitmap.createBitmap((int) bitmapSize, (int) bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0x88ffffff);
        canvas.drawRect(rectF, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bitmapSize / 10);
        paint.setColor(0xdd888888);
        // The border stroke is centred on the bitmap edge, so half of its bitmapSize/10 width
        // falls outside the bitmap and is clipped.
        canvas.drawRect(rectF, paint);
        paint.setStrokeWidth(bitmapSize / 5);
        paint.setColor(0xffdddddd);
        // The vertical bar is drawn only when zooming in, and the horizontal bar always, which
        // gives a plus or a minus; both span from 1/4 to 3/4 of the size.
        if (zoomIn) {
            canvas.drawLine(bitmapSize / 2, bitmapSize / 4, bitmapSize / 2, bitmapSize - bitmapSize / 4, paint);
        }
        canvas.drawLine(bitmapSize / 4, bitmapSize / 2, bitmapSize - bitmapSize / 4, bitmapSize / 2, paint);
        return bitmap;
    }

    private static void drawArrows(Canvas canvas, Paint paint, int bitmapSize, float textX, float textY) {
        // This resets the canvas to identity before re-centring. It relies on the canvas being the
        // compass bitmap's own canvas, because it discards the caller's rotations.
        canvas.setMatrix(new Matrix());
        canvas.translate(bitmapSize / 2f, bitmapSize / 2f);
        Path pathLeft = new Path();
        Path pathRight = new Path();
        // Each cardinal needle is made of two half-triangles. They run from size/40 below the
        // label baseline down to the centre, then out size/20 to one side, so each direction has a
        // light half and a dark half.
        pathLeft.moveTo(0, textY + bitmapSize / 40f);
        pathLeft.lineTo(0, 0);
        pathLeft.lineTo(-bitmapSize / 20f, 0);
        pathRight.moveTo(0, textY + bitmapSize / 40f);
        pathRight.lineTo(0, 0);
        pathRight.lineTo(bitmapSize / 20f, 0);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawPath(pathLeft, paint);
        paint.setColor(0xFF880000);
        canvas.drawPath(pathRight, paint);
        // Each 90° turn moves to the next direction clockwise: red at the top, white and gray to
        // the right, blue at the bottom, and white and gray to the left.
        canvas.rotate(90);
        //East
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(pathLeft, paint);
        paint.setColor(0xff888888);
        canvas.drawPath(pathRight, paint);
        canvas.rotate(90);
        paint.setColor(0xff0000FF);
        canvas.drawPath(pathLeft, paint);
        paint.setColor(0xff000088);
        canvas.drawPath(pathRight, paint);
        canvas.rotate(90);
        paint.setColor(0xffffffff);
        canvas.drawPath(pathLeft, paint);
        paint.setColor(0xff888888);
        canvas.drawPath(pathRight, paint);
        canvas.setMatrix(new Matrix());
        // Unlike the float division used above, this is integer division, so for size 61 this
        // centre is 30 rather than 30.5.
        canvas.translate(bitmapSize / 2, bitmapSize / 2);
        canvas.rotate(45);
        Path pathWhite = new Path();
        Path pathGray = new Path();
        // The diagonal needles reach 0.7 of the label radius, are narrower (size/30.7), and start
        // 45° off the cardinal ones.
        pathWhite.moveTo(0, textY * 0.7f);
        pathWhite.lineTo(0, 0);
        pathWhite.lineTo(-bitmapSize / 30.7f, 0);
        pathGray.moveTo(0, textY * 0.7f);
        pathGray.lineTo(0, 0);
        pathGray.lineTo(bitmapSize / 30.7f, 0);
        paint.setColor(Color.WHITE);
        canvas.drawPath(pathWhite, paint);
        paint.setColor(Color.GRAY);
        canvas.drawPath(pathGray, paint);
        canvas.rotate(90);
        paint.setColor(Color.WHITE);
        canvas.drawPath(pathWhite, paint);
        paint.setColor(Color.GRAY);
        canvas.drawPath(pathGray, paint);
        canvas.rotate(90);
        paint.setColor(Color.WHITE);
        canvas.drawPath(pathWhite, paint);
        paint.setColor(Color.GRAY);
        canvas.drawPath(pathGray, paint);
        canvas.rotate(90);
        paint.setColor(Color.WHITE);
        canvas.drawPath(pathWhite, paint);
        paint.setColor(Color.GRAY);
        canvas.drawPath(pathGray, paint);

        canvas.setMatrix(new Matrix());
        canvas.translate(bitmapSize / 2, bitmapSize / 2);
        paint.setColor(Color.WHITE);
        // The white disc has radius 0.2·(-textY) and the gray disc 0.16·(-textY), which leaves a
        // thin white ring around a gray hub.
        canvas.drawCircle(0, 0, -textY * 0.2f, paint);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(0, 0, -textY * 0.16f, paint);
    }

    public static Bitmap drawTextOnBitmapCenter(Bitmap source, String text, float textSize, int color) {
        // A mutable ARGB copy is drawn on, so source is not modified; the centring uses the same
        // formula as createRectTextBitmap.
        Bitmap bitmapOut = source.copy(Bitmap.Config.ARGB_8888, true);
        float sourceWidth = bitmapOut.getWidth();
        float sourceHeight = bitmapOut.getHeight();
        Canvas canvas = new Canvas(bitmapOut);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(color);
        canvas.drawText(text, sourceWidth / 2 - paint.measureText(text) / 2, sourceHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmapOut;
    }

    public static Bitmap extraBmpWithBackGroudColor(Bitmap source, int margin, int color) {
        // The output grows by margin on every side: a 100x50 source with margin 8 gives 116x66,
        // with the source drawn unscaled at (8, 8).
        int width = source.getWidth() + 2 * margin;
        int height = source.getHeight() + 2 * margin;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(source, margin, margin, null);
        return bitmap;
    }

    public static Bitmap resizeBitmap(Bitmap source, float width, float height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Width and height are truncated to int. The whole source rect is mapped onto the target,
        // so the aspect ratio is not preserved; bitmap filtering smooths the scaling.
        Bitmap bitmapOut = Bitmap.createBitmap((int) (width), (int) (height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapOut);
        Rect rectSrc = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect rectTar = new Rect(0, 0, (int) (width), (int) (height));
        canvas.drawBitmap(source, rectSrc, rectTar, paint);
        return bitmapOut;
    }
}
