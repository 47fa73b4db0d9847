/*
 * Draws a two-part zoom control with the zoom-in bitmap on top and the zoom-out bitmap at the
 * bottom, switching to the pressed bitmaps while a part is held. A touch down selects a part, and
 * the matching touch up calls animateZoomIn or animateZoomOut on the LMap passed to init, so init
 * must run before the first draw or touch.
 */
package com.zalmevex.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class ZoomView extends View {
    private Bitmap zoomInBitmap;

    private Bitmap zoomInBitmapPressed;

    private Bitmap zoomOutBitmap;

    private Bitmap zoomOutBitmapPressed;

    private MapView.LMap lMap;

    private boolean isZoomInPressed = false;

    private boolean isZoomOutPressed = false;

    private Rect zoomInRect = new Rect(); // 上半部分放大,下半部分缩小

    private Rect zoomOutRect = new Rect(); // 上半部分放大,下半部分缩小

    public ZoomView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (isZoomInPressed)
            canvas.drawBitmap(zoomInBitmapPressed, null, zoomInRect, null);
        else
            canvas.drawBitmap(zoomInBitmap, null, zoomInRect, null);
        if (isZoomOutPressed)
            canvas.drawBitmap(zoomOutBitmapPressed, null, zoomOutRect, null);
        else
            canvas.drawBitmap(zoomOutBitmap, null, zoomOutRect, null);
    }

    public void init(Bitmap zoomInBitmap, Bitmap zoomInBitmapPressed,
                     Bitmap zoomOutBitmap, Bitmap zoomOutBitmapPressed, MapView.LMap lMap) {
        this.zoomInBitmap = zoomInBitmap;
        this.zoomInBitmapPressed = zoomInBitmapPressed;
        this.zoomOutBitmap = zoomOutBitmap;
        this.zoomOutBitmapPressed = zoomOutBitmapPressed;
        this.lMap = lMap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the height into fifths: with h = 100, priceY is 20, zoom-in covers 0–40 and
        // zoom-out 60–100, and the 40–60 gap belongs to neither; integer division puts any
        // remainder into the zoom-out part.
        int priceY = h / 5;
        zoomInRect = new Rect(0, 0, w, priceY * 2);
        zoomOutRect = new Rect(0, priceY * 3, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second down while a part is already held is consumed without changes; a down outside
        // both rects returns false so the event passes on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isZoomInPressed || isZoomOutPressed)
                return true;
            float x = event.getX();
            float y = event.getY();
            if (zoomInRect.contains((int) x, (int) y)) {
                isZoomInPressed = true;
            } else if (zoomOutRect.contains((int) x, (int) y)) {
                isZoomOutPressed = true;
            } else {
                return false;
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The zoom fires on release wherever the finger is, since the position is not checked
            // again.
            if (isZoomInPressed) {
                isZoomInPressed = false;
                lMap.animateZoomIn();
            }
            else if (isZoomOutPressed) {
                isZoomOutPressed = false;
                lMap.animateZoomOut();
            }
            invalidate();
        } else if (!isZoomInPressed && !isZoomOutPressed)
            return false;
        return true;
    }

}
