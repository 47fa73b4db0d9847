/*
 * Host-supplied loader: fetch map data for one data key, replying via the listener.
 */
package com.zalmevex.mapview.views;

import com.zalmevex.mapview.util.datautil.MapDataUtil;

public interface FloorMapViewCallGetData{
	public void callGetData(MapDataUtil.OnRecvDataLitener litener, String dataKeys);
}
