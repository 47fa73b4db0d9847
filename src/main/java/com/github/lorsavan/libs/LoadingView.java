/*
 * Draws a spinner of twelve petal-shaped paths arranged in a circle and fades them in turn. A
 * ValueAnimator started in the constructor cycles from 0 to 255 forever. Each tick shifts every
 * petal's alpha by its position and redraws. Paths are built once, on the first onDraw, from the
 * measured size, so pathLength and size should be final by then.
 */
package com.github.lorsavan.libs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Divisors of the view height that place the petal's lower end. A larger value gives a shorter
     * petal, so LONG is the longest and SHORT the shortest.
     */
    public static final float LONG = 2.5f;
    public static final float NORMAL = 3.2f;
    public static final float SHORT = 3.8f;

    private Paint paint;
    private ValueAnimator animator;
    private int numbers = 12;
    protected Path[] paths = new Path[numbers];
    protected int height;
    protected int width;

    private int paintColor = Color.WHITE;

    private boolean isInit = false;

    private int[] alphas = new int[numbers];

    /**
     * 默认为3.2f
     */
    public float pathLength = NORMAL;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void initPaths() {
        for (int i = 0; i < numbers; i++) {
            Path path = new Path();
            // height is an int, so height / 10 is whole pixels. For a height of 120 the top arc
            // spans 0 to 12, and the lower end sits at 120 / 3.2 = 37.5.
            path.moveTo(0, height / 10);
            addTopArc(path);//第一步，加上半个圆弧

            path.lineTo(height / 10, height / pathLength);//第二步，划到下方圆弧的一个点

            addBottomArc(path);//第三步，加上另半个圆弧

            path.lineTo(0, height / 20);//第四步，划到之前的那边，到起点

            Matrix matrix = new Matrix();
            // The petal is halved and moved to the top centre; for a 120 by 120 view that is (60 -
            // 4, 15). It is then rotated by 360 / 12 = 30 degrees per index around the view
            // centre.
            matrix.postScale(0.5f, 0.5f);
            matrix.postTranslate(width / 2 - height / 30, height / 8);
            matrix.postRotate(360 / numbers * i, width / 2, height / 2);

            path.transform(matrix);
            paths[i] = path;
        }
    }

    private void init() {
        animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(1000);
        // A null interpolator gives linear timing, so alpha changes at an even rate across the
        // 1000 ms cycle.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        for (int i = 0; i < numbers; i++) {
            alphas[i] = 255;
        }

        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        if (!isInit) {
            initPaths();
            isInit = true;
        }


        for (int i = 0; i < paths.length; i++) {
            // One shared Paint is reused, and its alpha is set just before each petal is drawn.
            canvas.drawPath(paths[i], getPaint(alphas[i]));
        }
    }

    private Paint getPaint(int alpha) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1);
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            paint.setColor(paintColor);
        }
        paint.setAlpha(alpha);
        return paint;
    }

    private void addTopArc(Path path) {
        RectF oval = new RectF(0, 0, height / 10, height / 10);// 设置个新的长方形
        path.addArc(oval, 0, -180);//上半个圆
    }

    private void addBottomArc(Path path) {
        RectF oval1 = new RectF(0, height / pathLength - height / 20, height / 10, height / 20 + height / pathLength);// 设置个新的长方形
        path.addArc(oval1, 0, 180);//下半个圆
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        for (int i = 0; i < alphas.length; i++) {
            // Each petal is offset by i/12 of the range and wrapped. For i = 6 and an animated
            // value of 200, 127 + 200 = 327 becomes 72.
            int temp = (int) (((float) i / numbers) * 255) + animatedValue;
            if (temp > 255) {
                alphas[i] = temp - 255;
            } else {
                alphas[i] = temp;
            }
        }
        invalidate();
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public void setPaintColor(int paintColor) {
        // Before the first draw the color is stored for getPaint to apply. Afterwards it is set on
        // the existing paint.
        if (paint == null) {
            this.paintColor = paintColor;
        } else {
            paint.setColor(paintColor);
        }
    }

    public float getPathLength() {
        return pathLength;
    }

    public void setPathLength(float pathLength) {
        this.pathLength = pathLength;
    }
}
