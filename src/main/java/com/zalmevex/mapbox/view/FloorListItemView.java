/*
 * Draws one floor-list entry: its text centred in the view and, when selected, a bracket outline
 * with an inward notch at each side edge. The bracket path is rebuilt from the view size in
 * onSizeChanged. setSelected and setItemText store state and call invalidate, so onDraw repaints
 * with the current color. The text is drawn in the highlight color when selected and in gray
 * otherwise.
 */
package com.zalmevex.mapbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class FloorListItemView extends View {
    /**
     * Cached from onSizeChanged; all path coordinates and the text position derive from them.
     */
    private int width, height;
    private Paint paint;
    private Path path;
    /**
     * setSelected writes only this field and does not call super, so this flag alone drives
     * drawing.
     */
    private boolean isSelected = false;
    @ColorInt
    private int normal_color = Color.GRAY, selected_color = Color.parseColor("#518ae1");
    private String itemText = "";

    public FloorListItemView(Context context) {
        super(context);
        init();
    }

    public FloorListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // Paint text size is in pixels, so the label does not scale with screen density.
        paint.setTextSize(35);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Each side bar is width/20 wide, inset 5 px, with a notch reaching width/10+5 at
        // mid-height. For w=200 and h=100, the left outline spans x 5..15, and the notch runs from
        // y 40 to 60 with its tip at (25,50). The divisions are integer.
        path = new Path();
        path.moveTo(5, 0);
        path.lineTo(width / 20 + 5, 0);
        path.lineTo(width / 20 + 5, height / 2 - height / 10);
        path.lineTo(width / 10 + 5, height / 2);
        path.lineTo(width / 20 + 5, height / 2 + height / 10);
        path.lineTo(width / 20 + 5, height);
        path.lineTo(5, height);
        path.lineTo(5, 0);
        // Mirror image of the left outline, measured in from width-5.
        path.moveTo(width - 5, 0);
        path.lineTo(width - width / 20 - 5, 0);
        path.lineTo(width - width / 20 - 5, height / 2 - height / 10);
        path.lineTo(width - width / 10 - 5, height / 2);
        path.lineTo(width - width / 20 - 5, height / 2 + height / 10);
        path.lineTo(width - width / 20 - 5, height);
        path.lineTo(width - 5, height);
        path.lineTo(width - 5, 0);
        // onDraw sets the color again on every pass, so this only matters before the first draw.
        if (isSelected) paint.setColor(selected_color);
        else paint.setColor(normal_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected) {
            paint.setColor(selected_color);
            canvas.drawPath(path, paint);
        } else {
            paint.setColor(normal_color);
        }
        char[] chars = itemText.toCharArray();
        // With CENTER alignment, x = width/2 centres the text horizontally. y = height/2 is the
        // baseline, so the glyphs sit above the vertical centre. A null itemText would throw at
        // toCharArray above.
        canvas.drawText(itemText, 0, chars.length, width / 2, height / 2, paint);
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        invalidate();
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
        invalidate();
    }
}
