/*
 * Draws a compass bitmap that follows the map's rotation and tilt, and resets the map when tapped.
 * init must run before the view is drawn or touched: it supplies the controller whose rotateX and
 * rotateZ drive the drawing, and the LMap used for touches. onSizeChanged sets a rect centred on
 * the origin, which draw uses after moving the canvas to the view's centre. A press swaps in the
 * pressed bitmap until release.
 */
package com.zalmevex.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevex.mapview.cobject.MapController;

/**
 * CLASSNAME： CompassView
 * USAGE     ： 指南针视图
 */
@SuppressLint("ViewConstructor")
class CompassView extends View {

    private Bitmap compassBitmap;
    private Bitmap compassBitmapPressed;
    private MapController mMapController;
    private Paint paint;
    private MapView.LMap lMap;
    private Rect scrRect = new Rect();
    private float width, height;
    private boolean pressed = false;

    public CompassView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (compassBitmap != null) {
            canvas.translate(width / 2, height / 2);
            // Squashes the compass vertically with the tilt: rotateX 0 keeps full height, and -45
            // gives (-45+90)/90 = 0.5.
            canvas.scale(1, (mMapController.getRotateX() + 90) / 90);
            // Rotates against rotateZ so the compass turns opposite to the map.
            canvas.rotate(-mMapController.getRotateZ());
            if(pressed){
                canvas.drawBitmap(compassBitmapPressed, null, scrRect, paint);
            }else{
                canvas.drawBitmap(compassBitmap, null, scrRect, paint);
            }
        }
    }

    void init(MapController mMapController, MapView.LMap lMap, Bitmap bitmap, Bitmap bitmapPressd){
        this.lMap = lMap;
        compassBitmap = bitmap;
        compassBitmapPressed = bitmapPressd;
        this.mMapController = mMapController;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centred at the origin to match the translate in draw, so scaling and rotation pivot on
        // the compass centre.
        scrRect = new Rect(-w / 2, -h / 2, w / 2, h / 2);
        this.width = w;
        this.height = h;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While isSensorMap is true, touches change nothing but are still consumed.
        if (!lMap.isSensorMap()){
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                if (!pressed){
                    pressed = true;
                    invalidate();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP){
                pressed = false;
                invalidate();
                lMap.animateToNormal();
            }
        }
        // Returning true for ACTION_DOWN keeps the later ACTION_UP of the same gesture coming to
        // this view.
        return true;
    }
}
