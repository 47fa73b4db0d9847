/*
 * Draws a two-button zoom control. On each size change it renders a white, rounded, shadowed
 * background into a bitmap and rebuilds a plus path for the upper half and a minus path for the
 * lower half, which onDraw paints over a divider line. A touch down in the upper half calls
 * onZoomIn and in the lower half onZoomOut, tinting that symbol blue until the touch is released.
 */
package com.zalmevex.mapbox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomView extends View {

    private final int gray_color = Color.parseColor("#9e9e9e");
    private final int blue_color = Color.parseColor("#2e77e5");
    private int width;
    private int height;
    private Bitmap backGroundBitmap;
    private Path zoomInPath;
    private Path zoomOutPath;
    /**
     * 0 means nothing pressed, 1 zoom-in pressed, 2 zoom-out pressed; onDraw tints the matching
     * symbol blue.
     */
    private int selectZoom;

    private OnZoomClickListener zoomClickListener;

    private Paint paint;

    public ZoomView(Context context) {
        super(context);
        init();
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The background and both paths depend on the size, so both are rebuilt here, and onDraw
     * relies on them existing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        createBackGround();
        createZoomPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = width;
        int h = height;
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(backGroundBitmap, 0, 0, paint);
        paint.setColor(gray_color);
        paint.setStrokeWidth(3);
        // Divider across the middle, inset a fifth of the width on each side; e.g. w=100, h=200
        // draws from x=20 to x=80 at y=100.
        canvas.drawLine(w / 5, h / 2, w - w / 5, h / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        if (selectZoom == 1) {
            paint.setColor(blue_color);
        } else {
            paint.setColor(gray_color);
        }
        canvas.drawPath(zoomInPath, paint);
        if (selectZoom == 2) {
            paint.setColor(blue_color);
        } else {
            paint.setColor(gray_color);
        }
        canvas.drawPath(zoomOutPath, paint);
    }

    /**
     * 绘制背景
     */
    private void createBackGround() {
        int w = width;
        int h = height;
        int strokeWidth = 5;

        // Math.max keeps the bitmap at least 1x1, because Bitmap.createBitmap rejects a zero width
        // or height.
        backGroundBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setShadowLayer(5f, 2, 2, gray_color);
        Canvas canvas = new Canvas(backGroundBitmap);
        // Inset 5px on every side so the shadow (blur 5, offset 2,2) stays inside the bitmap.
        RectF rectF = new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        canvas.drawRoundRect(rectF, 5, 5, p);
    }


    /**
     * 绘制放大缩小按钮
     */
    private void createZoomPath() {
        int w = width;
        int h = height;
        int padding = 10;

        if (zoomInPath == null) zoomInPath = new Path();
        else zoomInPath.reset();
        if (zoomOutPath == null) zoomOutPath = new Path();
        else zoomOutPath.reset();

        // Plus centered at (w/2, h/4), with arms reaching w/4 from the center and half-thickness
        // padding/3.0; e.g. w=100, h=200 gives a bar x 25..75 at y 46.67..53.33 and a bar y 25..75
        // at x 46.67..53.33, with integer division on the w and h terms.
        zoomInPath.moveTo(w / 4, (float) (h / 4 + padding / 3.0));
        zoomInPath.lineTo((float) (w / 2 - padding / 3.0), (float) (h / 4 + padding / 3.0));
        zoomInPath.lineTo((float) (w / 2 - padding / 3.0), h / 4 + w / 2 - w / 4);
        zoomInPath.lineTo((float) (w / 2 + padding / 3.0), h / 4 + w / 2 - w / 4);
        zoomInPath.lineTo((float) (w / 2 + padding / 3.0), (float) (h / 4 + padding / 3.0));
        zoomInPath.lineTo(w - w / 4, (float) (h / 4 + padding / 3.0));
        zoomInPath.lineTo(w - w / 4, (float) (h / 4 - padding / 3.0));
        zoomInPath.lineTo((float) (w / 2 + padding / 3.0), (float) (h / 4 - padding / 3.0));
        zoomInPath.lineTo((float) (w / 2 + padding / 3.0), h / 4 - w / 2 + w / 4);
        zoomInPath.lineTo((float) (w / 2 - padding / 3.0), h / 4 - w / 2 + w / 4);
        zoomInPath.lineTo((float) (w / 2 - padding / 3.0), (float) (h / 4 - padding / 3.0));
        zoomInPath.lineTo(w / 4, (float) (h / 4 - padding / 3.0));
        zoomInPath.close();

        // Minus bar at 3h/4, matching the plus's horizontal bar; e.g. h=200 puts it at y
        // 146.67..153.33.
        zoomOutPath.moveTo(w / 4, (float) (h - h / 4 + padding / 3.0));
        zoomOutPath.lineTo(w - w / 4, (float) (h - h / 4 + padding / 3.0));
        zoomOutPath.lineTo(w - w / 4, (float) (h - h / 4 - padding / 3.0));
        zoomOutPath.lineTo(w / 4, (float) (h - h / 4 - padding / 3.0));
        zoomOutPath.close();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are split at the vertical midpoint, matching the divider: above zooms in, below
        // zooms out.
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (y < height / 2) {
                    selectZoom = 1;
                    if (zoomClickListener != null) zoomClickListener.onZoomIn();
                } else {
                    selectZoom = 2;
                    if (zoomClickListener != null) zoomClickListener.onZoomOut();
                }
                // Each touch down fires one zoom step; holding the touch does not repeat it.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                selectZoom = 0;
                invalidate();
                break;
        }
        // Consumes every event, so the gesture does not pass to the views behind.
        return true;
    }

    public OnZoomClickListener getZoomClickListener() {
        return zoomClickListener;
    }

    public void setZoomClickListener(OnZoomClickListener zoomClickListener) {
        this.zoomClickListener = zoomClickListener;
    }

    /**
     * 缩放接口
     */
    public interface OnZoomClickListener {
        void onZoomIn();

        void onZoomOut();
    }
}
