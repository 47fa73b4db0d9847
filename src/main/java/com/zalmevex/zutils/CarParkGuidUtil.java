/*
 * Fetches a route-data version in the background as soon as an instance is built. On each search,
 * it loads route data for a floor set, or downloads it first, computes a route and draws it on a
 * floor map. SearchRoadTask checks the stored version file off the UI thread. It downloads and
 * unzips fresh data when the stored version is older than the fetched one or the local data cannot
 * be read, then calculates the roads. onPostExecute draws a line per road plus start, end and step
 * labels, whose buttons switch floors and recenter the map. The two tasks share
 * netGuidRoadVersion.
 */
package com.zalmevex.zutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;
import com.zalmevex.mapview.views.FloorMapView2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class CarParkGuidUtil {
	
	/** 导航线回调监听 **/
	public interface GuidRoadListener {
		/** 搜索完成 success代表是否成功 **/
		public void onSearchRoadEnd(boolean success);
		public void onGuidEndSelected();
	}
	
	private int color = Color.RED;
	/**
	 * Stays -1 until UpateRoadTast parses a version; while it is -1, a stored version forces a
	 * download only if it is below -1, so an early search relies on readFromFile alone.
	 */
	private long netGuidRoadVersion = -1;
	Activity context;
	GuidRoadListener listener;
	MapView.LMap lMap;
	FloorMapView2.FloorItemsManager floorItemsManager;
	FloorMapView2 floorMapView;
	
	public CarParkGuidUtil(Activity context, GuidRoadListener listener, FloorMapView2 floorMapView,
			String carParkKeys) {
		this.context = context;
		this.listener = listener;
		this.floorMapView = floorMapView;
		this.lMap = floorMapView.getLMap();
		this.floorItemsManager = floorMapView.getFloorItemManager();
		// The version fetch starts at once, but nothing makes a later search wait for it.
		new UpateRoadTast().execute(carParkKeys);
	}
	
	public void setColor(int color){
		this.color = color;
	}
	
	/** 开始搜索移动线路 **/
	public void startSearchRoad(String startDataKeys, double[] start, String endDataKeys, double[] end) {
		new SearchRoadTask().execute(startDataKeys, start, endDataKeys, end);
	}
	
	public String[] dataKeys;
	
	/** 异步搜索移动线路 **/
	class SearchRoadTask extends AsyncTask<Object, String, ArrayList<MapGuidRoadGroup.Road>> {
		
		@Override
		protected void onPostExecute(final ArrayList<MapGuidRoadGroup.Road> result) {
			// A null result covers every failure in doInBackground and reports false; otherwise
			// addGuidRoads reports the outcome.
			if (result != null) {
				addGuidRoads(result);
			} else {
				if(listener != null){
					listener.onSearchRoadEnd(false);
				}
			}
			super.onPostExecute(result);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<MapGuidRoadGroup.Road> doInBackground(Object... params) {
			ArrayList<MapGuidRoadGroup.Road> result = null;
			try {
				String startDataKeys = ((String) params[0]);
				double[] start = ((double[]) params[1]);
				String endDataKeys = ((String) params[2]);
				double[] end = ((double[]) params[3]);
				
				//获取楼层名添加path
				dataKeys = startDataKeys.split(",");
				// The first two comma parts name the data folder, so start keys "A,B,C" give
				// "A,B", and the second part, B, selects the download; fewer than two parts throws
				// into the outer catch and the search yields null.
				String dataPath = dataKeys[0] + "," + dataKeys[1];
				
				String parantPath = context.getExternalFilesDir("guidRoad").toString();
				
				MapGuidRoadGroup findRoadGroup = new MapGuidRoadGroup(dataPath, parantPath + "/" + dataPath);
				
				File versionTxt = new File(parantPath + "/" + dataPath + "/version.txt");
				boolean isNeedUpdate = false;
				if (versionTxt.exists()) {
					try {
						BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(versionTxt)));
						// Only the first line is parsed, as a number; if parsing fails,
						// isNeedUpdate stays false.
						if (Long.parseLong(br.readLine()) < netGuidRoadVersion) {
							isNeedUpdate = true;
						}
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// The zip is unpacked into the same folder the group reads from.
				if (isNeedUpdate || !findRoadGroup.readFromFile()) {
					try {
						URL url = new URL(URLUtil.getNavigationRoadURL(dataKeys[1]));
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(6 * 1000);
						connection.setReadTimeout(8 * 1000);
						ZipInputStream in = new ZipInputStream(connection.getInputStream());

						ZipFilesUtil.unzipToPath(in, parantPath + "/" + dataPath);

						in.close();

					} catch (Exception e) {
						// Download errors are only printed; the second readFromFile below decides
						// whether a route can still be computed.
						e.printStackTrace();
					}
				}
				
				// Reading again picks up freshly unpacked files; if it still fails, the result
				// stays null.
				if (findRoadGroup.readFromFile()) {
					result = findRoadGroup.calculate(startDataKeys, start, endDataKeys, end);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		private void addGuidRoads(ArrayList<MapGuidRoadGroup.Road> roads) {
			try {
				final float width = 3 * lMap.getDensity();
				String lastDataKeys = null;
				for (int i = 0; i < roads.size(); i++) {
					MapGuidRoadGroup.Road road = roads.get(i);

					// Points are x,y pairs, so guidRoad[0..1] is the road's first point and its
					// last two entries are its end.
					float[] guidRoad = new float[road.points.length];
					lMap.getMapCalculator().transformMapToWorld2f(road.points, guidRoad);

					MapLine line = new MapLine(guidRoad, width, color);
					//绘线
					floorItemsManager.addLine(road.dataKeys, "guidLine", line);

					// From the second road on, a previous-step label sits at this road's start;
					// its button shows the previous road's floor and centers on that road's last
					// point; for i = 2 the label reads step 3.
					if (lastDataKeys != null) {
						float[] guidLabel = new float[] { guidRoad[0], guidRoad[1] };
						MapLabel label = new MapLabel("上一步-(第" + (i + 1) + "步)", guidLabel, 10 * lMap.getDensity(), Color.WHITE,
								color);
						ArrayList<Object> obj = new ArrayList<Object>();
						MapGuidRoadGroup.Road lastRoad = roads.get(i - 1);
						obj.add(lastDataKeys);
						obj.add(new double[] { lastRoad.points[lastRoad.points.length - 2],
								lastRoad.points[lastRoad.points.length - 1] });
						label.obj = obj;
						label.setOnCenterButtonClickListener(new MapLabel.OnLabelButtonClickListener() {
							@Override
							public void onClick(MapLabel label) {
								@SuppressWarnings("unchecked")
								ArrayList<Object> obj = (ArrayList<Object>) label.obj;
								String lastDataKeys = (String) obj.get(0);

								floorMapView.showDataKeys(lastDataKeys);
								lMap.setMapCenter((double[]) obj.get(1));
							}
						}, ImageUtil.createColorBitmap(color), ImageUtil.createColorBitmap(Color.GRAY));
						floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
					}
					// Updated only after the previous-step label, so that label still sees the
					// prior road's keys.
					lastDataKeys = road.dataKeys;

					if (i == 0) {
						float[] guidLabel = new float[] { guidRoad[0], guidRoad[1] };
						MapLabel label = new MapLabel("起点", guidLabel, 10 * lMap.getDensity(), Color.WHITE, color);
						floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
						lMap.animateToLonlat(road.points);
					}
					// With a single road, i = 0 is also the last index, so it gets both the start
					// and the end label.
					if (i == roads.size() - 1) {
						float[] guidLabel = new float[] { guidRoad[guidRoad.length - 2], guidRoad[guidRoad.length - 1] };
						MapLabel label = new MapLabel("终点", guidLabel, 10 * lMap.getDensity(), Color.WHITE, color);
						floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
					}

					// An action label needs a following road, so the last road never gets one; its
					// button jumps to the next road's floor and first point.
					if (road.action != null && roads.size() > i + 1) {
						String nextDataKeys = roads.get(i + 1).dataKeys;

						float[] guidLabel = new float[] { guidRoad[guidRoad.length - 2], guidRoad[guidRoad.length - 1] };
						MapLabel label = new MapLabel(road.action + "-(第" + (i + 1) + "步)", guidLabel, 10 * lMap.getDensity(),
								Color.WHITE, color);
						ArrayList<Object> obj = new ArrayList<Object>();
						MapGuidRoadGroup.Road nextRoad = roads.get(i + 1);
						obj.add(nextDataKeys);
						obj.add(new double[] { nextRoad.points[0], nextRoad.points[1] });
						label.obj = obj;
						label.setOnCenterButtonClickListener(new MapLabel.OnLabelButtonClickListener() {
							@Override
							public void onClick(MapLabel label) {
								@SuppressWarnings("unchecked")
								ArrayList<Object> obj = (ArrayList<Object>) label.obj;
								String nextDataKeys = (String) obj.get(0);

								floorMapView.showDataKeys(nextDataKeys);
								lMap.setMapCenter((double[]) obj.get(1));
							}
						}, ImageUtil.createColorBitmap(color), ImageUtil.createColorBitmap(Color.GRAY));
						floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
					}

				}

				// An empty road list draws nothing and is reported as failure.
				if (roads.size() > 0) {
					if(listener != null){
						listener.onSearchRoadEnd(true);
					}
				} else {
					if(listener != null){
						listener.onSearchRoadEnd(false);
					}
				}

			} catch (Exception e) {
				// Any exception while drawing reports failure; items already added are not
				// removed.
				if(listener != null){
					listener.onSearchRoadEnd(false);
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads one JSON line from the version URL for the car park keys and stores its version field;
	 * any failure is only printed and leaves netGuidRoadVersion unchanged.
	 */
	class UpateRoadTast extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			try {
				String carParkKeys = params[0];
				URL url = new URL(URLUtil.getNavigationRoadVersionURL(carParkKeys));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(6 * 1000);
				connection.setReadTimeout(8 * 1000);
				BufferedReader buffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				JSONObject json = new JSONObject(buffer.readLine());
				netGuidRoadVersion = json.getLong("version");
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
