/*
 * Host-supplied loader fetching map data for a list of data keys, replying through the given
 * listener.
 */
package com.zalmevex.mapview.views;

import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import java.util.ArrayList;

public interface FloorMapViewCallGetData2{
	public void callGetData(MapDataUtil20.OnRecvDataLitener litener, ArrayList<String> dataKeys);
}
