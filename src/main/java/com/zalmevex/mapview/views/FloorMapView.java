/*
 * Stacks a full-size MapView and a FloorView floor selector in one RelativeLayout, sets the map up
 * with default settings, a scale bar and zoom buttons, and forwards floor, data-loading and item
 * calls to the FloorView. Both constructors run init, which builds mapView, lMap and floorView,
 * the fields every public method relies on. The map is initialized before the scale bar and zoom
 * view are switched on, and FloorView receives the same lMap. FloorItemsManager edits the labels
 * and lines that floorView keeps per data key and floor.
 */
package com.zalmevex.mapview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil;
import com.zalmevex.mapview.util.utils.ImageUtil;

import java.util.ArrayList;

public class FloorMapView extends RelativeLayout {
	private MapView mapView;
	private MapView.LMap lMap;
	private FloorView floorView;

	public FloorMapView(Context context) {
		super(context);
		init();
	}

	public FloorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		mapView = new MapView(getContext());
		mapView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mapView);
		lMap = mapView.getLMap();
		// The default init struct is applied unchanged.
		MapController.MapInitStruct ms = lMap.createDefaultInitStruct();
		lMap.initMapView(ms);
		// 比例尺
		lMap.showMeasure(true, 0xFF0000FF, 0xffff0000);
		// 比例尺结束
		Bitmap pressOut = ImageUtil.createZoomBitmap(20, true), pressIn = ImageUtil
				.createBitmapHighlighted(pressOut);
		Bitmap pressOut2 = ImageUtil.createZoomBitmap(20, false), pressIn2 = ImageUtil
				.createBitmapHighlighted(pressOut2);

		// 缩放控件
		lMap.showZoomView(true, pressOut, pressIn, pressOut2, pressIn2);
		// Added after mapView so it draws above the map; full width, as tall as its content, at
		// the top-left since no layout rule moves it.
		floorView = new FloorView(getContext(), lMap);
		floorView
				.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(floorView);
	}

	public void autoFloorItems(boolean auto) {
		floorView.setUseFloorItems(auto);
	}

	public MapDataUtil.DataInfo getCurrentShowDataInfo() {
		return floorView.getCurrentDataInfo();
	}

	public FloorItemsManager getFloorItemManager() {
		// A new wrapper on each call, but every wrapper works on the single floorView.floorItems,
		// so they are interchangeable.
		return new FloorItemsManager();
	}

	public MapView.LMap getLMap() {
		return lMap;
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setCallGetDataListener(FloorMapViewCallGetData listener) {
		floorView.setCallGetDataListener(listener);
	}

	public void setOnRecvDataListener(MapDataUtil.OnRecvDataLitener listener) {
		floorView.setRecvDatListener(listener);
	}

	public boolean showDataKeys(String key) {
		return floorView.showDataKeys(key);
	}

	public boolean showDataKeys(String floor, double[] location) {
		return floorView.showDataKeys(floor, location);
	}

	public void showDefaultMap() {
		// Installs a loader that fetches map data asynchronously into the "floormap" file path for
		// the dataKeys floorView asks for, then requests "ALL,17" with no floor preselected.
		floorView.setCallGetDataListener(new FloorMapViewCallGetData() {
			public void callGetData(MapDataUtil.OnRecvDataLitener litener, String dataKeys) {
				MapDataUtil.asyncGetMapData(litener, MapDataUtil.getFilePath(getContext(),
						"floormap"), "http://maps.example/map_getMapData?", "YOUR_APP_ID", dataKeys,
						"&data=20149026&skey=YOUR_SKEY");
			}
		});
		floorView.showMap("ALL," + 17, null);
	}

	public void showFloorList(boolean show) {
		if (show) {
			// Shows or hides only when the visibility actually changes.
			if (!floorView.isVisible()) {
				floorView.show();
			}
		} else {
			if (floorView.isVisible()) {
				floorView.disapear();
			}
		}
	}

	public void showMap(String objIDs, String selectedFloorName) {
		floorView.showMap(objIDs, selectedFloorName);
	}

	public class FloorItemsManager {
		public void addLabel(String dataKeys, String floor, MapLabel label) {
			floorView.floorItems.addLabel(dataKeys, floor, label);
		}

		public void addLine(String dataKeys, String floor, MapLine line) {
			floorView.floorItems.addLine(dataKeys, floor, line);
		}

		public void clear() {
			floorView.floorItems.clearLabels();
			floorView.floorItems.clearLines();
		}

		public ArrayList<MapLabel> getLabels() {
			// Reads the items stored under the data key floorView currently shows.
			return floorView.floorItems.getLabels(floorView.getCurrentDataInfo().dataKeys);
		}

		public ArrayList<MapLine> getLines() {
			return floorView.floorItems.getLines(floorView.getCurrentDataInfo().dataKeys);
		}

		public void setLabel(String floor, MapLabel label) {
			// Clearing first makes the label replace this floor's labels under the current key
			// instead of joining them.
			floorView.floorItems.clearLabels(floorView.getCurrentDataInfo().dataKeys, floor);
			floorView.floorItems.addLabel(floorView.getCurrentDataInfo().dataKeys, floor, label);
		}

		public void setLabel(String dataKeys, String floor, MapLabel label) {
			floorView.floorItems.clearLabels(dataKeys, floor);
			floorView.floorItems.addLabel(dataKeys, floor, label);
		}

		public void showFloorItems() {
			// Pushes the current key's labels and lines to the map asynchronously; call after
			// edits to make them visible.
			lMap.refreshMapLabelsAsync(floorView.floorItems.getLabels(floorView
					.getCurrentDataInfo().dataKeys));
			lMap.refreshMapLinesAsync(floorView.floorItems.getLines(floorView.getCurrentDataInfo().dataKeys));
		}
	}
}
