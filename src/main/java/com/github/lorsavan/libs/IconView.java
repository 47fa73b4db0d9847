package com.github.lorsavan.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标控件，图标为字符串资源(R.string.icon_*)
 */
public class IconView extends TextView {

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
