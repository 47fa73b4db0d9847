/*
 * A locate button whose look follows nowState. NORMAL and LOCATION draw a filled dot inside a ring
 * with four tick marks, in grey or blue; ROTATE draws a 270-degree arc whose start angle tracks
 * rotateAnimator. A touch in NORMAL or LOCATION calls startLocation, which enters ROTATE and runs
 * the animator. When the animator ends, including through cancel, onLocationEnd is called, but the
 * state changes again only via setState or stopLocation.
 */
package com.zalmevex.mapbox.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LocationView extends View {

    /**
     * State codes for nowState. MOVE has no drawing branch, so in that state only the background
     * shows.
     */
    public static final int NORMAL = 1;
    public static final int MOVE = 2;
    public static final int ROTATE = 3;
    public static final int LOCATION = 4;
    private Bitmap bg;
    private int nowState = NORMAL;
    private int width;
    private int height;
    private int pointX;
    private int pointY;
    private int pointRadius;
    /**
     * Total spin time in ms. With the 1000 ms duration, the repeat count is 2000/1000 - 1 = 1, so
     * two passes run for 2 s in all.
     */
    private int overTime = 2000;
    private int NORMAL_COLOR = Color.GRAY, SUCCESS_COLOR = Color.parseColor("#2e77e5");
    private Path normalPath = new Path();
    private Path rotatePath = new Path();
    private Paint paint;
    private ValueAnimator rotateAnimator;
    @FloatRange(from = 0,to = 1)
    private float rotatePercent = 0.5f;
    private LocationStateListener locationStateListener;

    public LocationView(Context context) {
        super(context);
        init();
    }

    public LocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The background and geometry are rebuilt for the new size. In ROTATE the animator is
        // started again so the arc fits the new bounds.
        createBackGround(w, h);
        createCenterPoint();
        if (nowState == NORMAL || nowState == LOCATION) {
            // Cancelling a running animator also fires onAnimationEnd, so this can report
            // onLocationEnd.
            rotateAnimator.cancel();
            createNormalPath();
        } else if (nowState == ROTATE) {
            createRotatePath();
            rotateAnimator.start();
        }
    }

    private void createBackGround(int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setShadowLayer(5, 3, 3, Color.GRAY);
        // createBitmap rejects zero sizes, hence the floor of 1.
        bg = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        RectF rectF = new RectF(5, 5, width - 5, height - 5);
        canvas.drawRoundRect(rectF, 5, 5, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN acts. Returning true without calling super consumes the gesture, so an
        // OnClickListener set on this view never fires.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (nowState == NORMAL || nowState == LOCATION) {
                startLocation();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bg, 0, 0, paint);
        if (nowState == NORMAL || nowState == LOCATION) {
            if (nowState == NORMAL) {
                paint.setColor(NORMAL_COLOR);
            } else {
                paint.setColor(SUCCESS_COLOR);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(3);
            // Example for an 80×80 view: the dot has radius 10 at (40,40), the ring has radius 20,
            // and the ticks run from 20 to 16 px out from the centre.
            canvas.drawCircle(pointX, pointY, pointRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(normalPath, paint);
        } else if (nowState == ROTATE) {
            paint.setColor(NORMAL_COLOR);
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(rotatePath, paint);
        }
    }

    private void createCenterPoint() {
        pointX = width / 2;
        pointY = height / 2;
        // The radius is one eighth of the shorter side, so the ring at twice that radius stays
        // within half the view.
        if (width > height) {
            pointRadius = height / 8;
        } else {
            pointRadius = width / 8;
        }
    }

    private void createNormalPath() {
        normalPath.reset();
        int rr = pointRadius * 2;
        normalPath.addCircle(pointX, pointY, pointRadius * 2, Path.Direction.CW);
        normalPath.moveTo(pointX - rr, pointY);
        normalPath.lineTo(pointX - (int) (rr * 0.8), pointY);
        normalPath.moveTo(pointX, pointY - rr);
        normalPath.lineTo(pointX, pointY - (int) (rr * 0.8));
        normalPath.moveTo(pointX + rr, pointY);
        normalPath.lineTo(pointX + (int) (rr * 0.8), pointY);
        normalPath.moveTo(pointX, pointY + rr);
        normalPath.lineTo(pointX, pointY + (int) (rr * 0.8));
    }

    private void createRotatePath() {
        rotatePath.reset();
        // The arc's bounds are the centred half-size box. A 270-degree sweep leaves a 90-degree
        // gap that rotates as the start angle moves.
        rotatePath.addArc(new RectF(width / 4, height / 4, width - width / 4, height - height / 4), 360 * rotatePercent + 270, 270);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        rotateAnimator = ValueAnimator.ofFloat(0, 1);
        rotateAnimator.setDuration(1000);
        // A null interpolator makes ValueAnimator interpolate linearly, so the spin speed is
        // constant.
        rotateAnimator.setInterpolator(null);
        rotateAnimator.setRepeatCount(overTime / 1000 - 1);
        // Each frame stores the new fraction, rebuilds the arc and requests a redraw.
        rotateAnimator.addUpdateListener(animation -> {
            rotatePercent = (float) animation.getAnimatedValue();
            createRotatePath();
            invalidate();
        });
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (locationStateListener != null) locationStateListener.onLocationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Redraws so that a state set just before the cancel, such as NORMAL from
                // stopLocation, appears at once.
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void startLocation() {
        nowState = ROTATE;
        rotateAnimator.start();
    }

    public void stopLocation() {
        nowState = NORMAL;
        // The cancel fires onAnimationCancel and then onAnimationEnd, so onLocationEnd is also
        // reported on stop.
        rotateAnimator.cancel();
    }

    /**
     * Only changes what onDraw shows; the animator is neither started nor stopped here.
     */
    public void setState(int state) {
        this.nowState = state;
        invalidate();
    }

    public int getState() {
        return nowState;
    }


    public void setLocationStateListener(LocationStateListener locationStateListener) {
        this.locationStateListener = locationStateListener;
    }

    public interface LocationStateListener {
        void onLocationEnd();
    }
}
