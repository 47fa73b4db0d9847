package com.zalmevex.huanghuailibrary.utils;

import android.content.Context;
import android.graphics.RectF;

import com.zalmevex.mapview.MapView;

/**
 * OpenGL 地图的坐标与标注区域
 */
public class ZMapUtil {

    /** 经纬度 {lon, lat} 转为地图世界坐标 */
    public static float[] map2World2f(MapView.LMap lMap, double[] lonLat) {
        float[] world = new float[2];
        lMap.getMapCalculator().transformMapToWorld2f(lonLat, world);
        return world;
    }

    /** 标注图片相对其坐标点的屏幕区域：向左、上、右、下各延伸的 dp */
    public static RectF pointRectF(Context context, int left, int top, int right, int bottom) {
        float density = context.getResources().getDisplayMetrics().density;
        return new RectF(-left * density, -top * density, right * density, bottom * density);
    }

    /** 以坐标点为中心的标注区域（定位点） */
    public static RectF getRectF(Context context) {
        return pointRectF(context, 15, 15, 15, 15);
    }
}
