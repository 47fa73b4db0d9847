/*
 * Builds Android state selectors that show one value for a pressed, enabled view and another for
 * an enabled one. It returns them as a ColorStateList of colours or as a StateListDrawable of
 * colour fills or bitmaps, and also builds a drawable that switches on the expanded state. Each
 * call creates a new selector object.
 */
package com.zalmevex.mapview.util.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 静态Drawable工具类 返回特定Drawable
 * 包括颜色方形块和位图
 */
public class DrawableUtil {

    /**
     * 用于创建颜色链表
     * @param normalColor 普通状态颜色
     * @param pressedColor 按下状态颜色
     * @return 颜色链表
     */
    public static ColorStateList createColorList(int normalColor, int pressedColor) {
        // colors[i] pairs with states[i], so the pressed colour comes first. The list uses the
        // first state set a view matches, and a pressed enabled view also matches the enabled-only
        // set, so the pressed entry must stay first.
        int[] colors = new int[] { pressedColor, normalColor };
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled };
        return new ColorStateList(states,colors);
    }

    /**
     * 用于创建颜色Drawable
     * @param normalColor 普通状态颜色
     * @param pressedColor 按下状态颜色
     * @return 颜色Drawable
     */
    public static Drawable createDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled };
        // The order of addState calls sets matching priority the same way, so the pressed fill
        // must be added before the enabled-only one.
        drawable.addState(states[0], new ColorDrawable(pressedColor));
        drawable.addState(states[1], new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * 用于创建图片Drawable
     * @param normalBitmap 普通状态图片
     * @param pressedBitmap 按下状态图片
     * @return 图片Drawable
     */
    public static Drawable createDrawable(Bitmap normalBitmap, Bitmap pressedBitmap){
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled };
        StateListDrawable drawable = new StateListDrawable();
        // The pressed bitmap is added first so it wins over the normal bitmap whenever a view is
        // both pressed and enabled.
        drawable.addState(states[0],new BitmapDrawable(null,pressedBitmap));
        drawable.addState(states[1],new BitmapDrawable(null,normalBitmap));
        return drawable;
    }

    /**
     * 创建可展开图标
     * @param normalBitmap 普通状态图标
     * @param expandedBitmap 展开状态图标
     * @return 图标可展开状态选择器
     */
    public static Drawable createExpandableDrawable(Bitmap normalBitmap, Bitmap expandedBitmap){
        // The empty state set matches every state, so it serves as the fallback and must be added
        // after the expanded entry, or the expanded bitmap would never be chosen.
        int endState[][]={{android.R.attr.state_expanded}, {}};
        StateListDrawable indicator = new StateListDrawable();
        indicator.addState(endState[0],new BitmapDrawable(null,expandedBitmap));
        indicator.addState(endState[1],new BitmapDrawable(null,normalBitmap));
        return indicator;
    }
}
