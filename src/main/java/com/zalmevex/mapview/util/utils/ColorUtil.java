/*
 * Keeps theme colours in mutable public static ints that the static initializer fills when the
 * class loads. It also turns a level number into pressed/normal colour selectors by passing
 * matching entries of two private arrays to DrawableUtil.
 */
package com.zalmevex.mapview.util.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * 主题颜色库
 */
public class ColorUtil {
    /**
     * Entries at the same index of the normal and pressed arrays form one pair, and the index is
     * level modulo 3, so level 4 uses entry 1.
     */
    private static int[] color_list_level_normal = new int[3];
    private static int[] color_list_level_pressed = new int[3];

    public static int titleFrameColor;
    public static int titleSubFrameColor;
    public static int titleTextColor;
    public static int subjectColor;
    public static int subjectSubColor;
    public static int frame_color_title_level_1;
    public static int frame_color_title_level_2;

    public static int text_color_title_level_1;
    public static int text_color_title_level_2;
    public static int text_color_important_level_1;
    public static int text_color_important_level_2;
    public static int text_color_important_level_3;

    public static int popupWindowFrameColor;
    public static int popupWindowSubjectColor;

    static {
        // Runs when the class loads, so these colours are assigned before any field can be read.
        setColors1();
    }

    public static ColorStateList getColorStateList(int level){
        return DrawableUtil.createColorList(color_list_level_normal[level % color_list_level_normal.length],
                color_list_level_pressed[level % color_list_level_pressed.length]);
    }

    public static Drawable getDrawable(int level){
        return DrawableUtil.createDrawable(color_list_level_normal[level % color_list_level_normal.length],
                color_list_level_pressed[level % color_list_level_pressed.length]);
    }


    /**
     * Calling this again resets only the four colours it assigns, overwriting any values other
     * code stored in those public fields.
     */
    public static void setColors1(){
        titleFrameColor = 0xff5b8800;
        titleSubFrameColor = 0xff8cc83a;
        subjectColor = 0xfff5ca7a;
        subjectSubColor = 0xffffc7d1;
    }
}
