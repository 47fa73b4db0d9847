package com.zalmevex.huanghuailibrary.utils;

/**
 * 距离计算(GetDistance，单位千米)与地图模块共用
 */
public class MapUtils extends com.zalmevex.mapbox.utils.MapUtils {
}
