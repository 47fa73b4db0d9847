package com.zalmevex.huanghuailibrary.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图数据加载进度：按百分比填充，并显示百分数
 */
public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        paint.setColor(0x663F51B5);
        canvas.drawRect(0, height - height * percent / 100f, width, height, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 4f);
        canvas.drawText(percent + "%", width / 2f, height / 2f, paint);
    }
}
