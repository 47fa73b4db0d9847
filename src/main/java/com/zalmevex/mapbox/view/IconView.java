package com.zalmevex.mapbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标文字
 */
public class IconView extends TextView {
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
