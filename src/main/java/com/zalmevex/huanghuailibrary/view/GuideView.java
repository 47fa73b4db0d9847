package com.zalmevex.huanghuailibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 新手引导：遮罩整个界面，露出目标控件，并在其旁边显示引导图，点击后消失
 */
public class GuideView extends RelativeLayout implements View.OnClickListener {
    private static final String PREFERENCES = "guide_view";
    private View targetView;
    private View customGuideView;
    private Direction direction;
    private MyShape shape;
    private int radius;
    private int bgColor;
    private OnClickCallback onClickCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF targetRect = new RectF();

    //引导图相对目标控件的位置
    public enum Direction {
        LEFT_BOTTOM
    }

    //目标控件处镂空的形状
    public enum MyShape {
        RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setOnClickListener(this);
    }

    /**
     * 显示引导，showOnce()记录过的不再显示
     */
    public void show() {
        if (getPreferences().getBoolean(getKey(), false) || getParent() != null) {
            return;
        }
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        int[] target = new int[2];
        int[] parent = new int[2];
        targetView.getLocationInWindow(target);
        content.getLocationInWindow(parent);
        targetRect.set(target[0] - parent[0], target[1] - parent[1],
                target[0] - parent[0] + targetView.getWidth(), target[1] - parent[1] + targetView.getHeight());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (direction) {
            case LEFT_BOTTOM:
                params.addRule(ALIGN_PARENT_RIGHT);
                params.rightMargin = content.getWidth() - (int) targetRect.left;
                params.topMargin = (int) targetRect.bottom;
                break;
        }
        addView(customGuideView, params);
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    /**
     * 记录已显示过，以后show()不再显示
     */
    public void showOnce() {
        getPreferences().edit().putBoolean(getKey(), true).apply();
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private String getKey() {
        return "guide" + targetView.getId();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        if (shape == MyShape.RECTANGULAR) {
            path.addRoundRect(targetRect, radius, radius, Path.Direction.CW);
        }
        path.setFillType(Path.FillType.INVERSE_WINDING);
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onClick(View v) {
        hide();
        if (onClickCallback != null) {
            onClickCallback.onClickedGuideView();
        }
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            guideView.bgColor = bgColor;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback onClickCallback) {
            guideView.onClickCallback = onClickCallback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
