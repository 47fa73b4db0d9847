/*
 * Plans and draws an indoor route between two points on a floor map. prepareStart turns on a
 * selection mode, and prepareSetWorld and prepareSetEndLabel then build labels that pick an end
 * point first and a start point second. Clicking the start label calls startSearchRoad, which
 * covers disableRootView with a touch-swallowing overlay and starts two AsyncTasks. The first task
 * fetches the server's route-data version into netGuidRoadVersion. The second task re-downloads
 * the zipped route data for the car park when its cached copy is older or cannot be read, then
 * computes the road list. Its onPostExecute passes the result to addGuidRoads, which removes the
 * overlay, ends selection mode, draws lines and step labels, and reports the outcome through
 * SearchRoadListener.
 */
package com.zalmevex.enclose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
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

public class CarParkGuidRoadUtil {

	public interface SearchRoadListener {
		public void onSearchRoadEnd(boolean sucess);
		public void onGuidEndSelected();
	}

	/**
	 * Stored by readlyGuid and read only by the no-argument startSearchRoad; they stay null until
	 * readlyGuid is called.
	 */
	private String readlyGuidStartDataKeys;
	private double[] readlyGuidStartLonlat;
	private String readlyGuidEndDataKeys;
	private double[] readlyGuidEndLonlat;

	/**
	 * Pending label that offers the touched point as the end or the start; it is cleared whenever
	 * an end is chosen or selection stops.
	 */
	MapLabel guidUnknowLabel = null;
	MapLabel guidEndLabel = null;

	/**
	 * Selection-mode flag; prepareSetWorld and prepareSetEndLabel do nothing while it is false.
	 */
	private boolean isguid = false;
	/**
	 * Number of routes drawn so far; it picks the route colour and is zeroed only by
	 * resetGuidRoad.
	 */
	private int guidRoadCount;

	private ViewGroup disableRootView;
	private View searchRoadDisableView;
	FloorMapView2 floorMapView;
	MapView.LMap lMap;
	private FloorMapView2.FloorItemsManager floorItemsManager;
	private Context context;
	SearchRoadListener listener;
	/**
	 * Stays -1 until a version fetch succeeds, and no cached version read with Long.parseLong is
	 * below -1, so a failed fetch never forces a re-download.
	 */
	private long netGuidRoadVersion = -1;
	/**
	 * Written on the background thread from the comma-separated start keys.
	 */
	private String[] dataKeys;
	
	public CarParkGuidRoadUtil(Context context,SearchRoadListener listener,
			ViewGroup disableRootView,FloorMapView2 floorMapView,FloorMapView2.FloorItemsManager floorItemsManager) {
		this.context=context;
		this.floorMapView=floorMapView;
		this.listener=listener;
		this.lMap=floorMapView.getLMap();
		this.floorItemsManager=floorItemsManager;
		this.disableRootView=disableRootView;

		// The overlay is built once here and then added or removed for each search rather than
		// recreated.
		RelativeLayout rl = new RelativeLayout(disableRootView.getContext());
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rl.setBackgroundColor(Color.TRANSPARENT);
		TextView tv = new TextView(disableRootView.getContext());
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setText("正在路径规划...");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		// swallow touches while the route is being computed
		tv.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the map under the overlay gets no
				// gestures during a search.
				return true;
			}
		});
		tv.setBackgroundColor(Color.TRANSPARENT);
		rl.addView(tv);
		rl.setGravity(Gravity.CENTER);
		searchRoadDisableView = rl;
		
		
	}

	/**
	 * Each road becomes a line on its own floor. The first road gets a start label and the last
	 * road an end label. Each later road gets a "previous step" label that jumps back to the
	 * previous road's last point. A road with an action and a following road gets an action label
	 * that jumps to the next road's first point.
	 */
	private void addGuidRoads(ArrayList<MapGuidRoadGroup.Road> roads) {
		// Ends selection mode and drops the pending and end labels once a route result arrives.
		prepareStop();
		disableRootView.removeView(searchRoadDisableView);
		try {
			// With guidRoadCount 0 the colour is rgb(164, 0, 0); later routes shift the components
			// so that each route is drawn in a different colour.
			int guidColor = Color.rgb((guidRoadCount + 1) * 164,
					guidRoadCount * 56, guidRoadCount * 128);
			float floorHeight = 3 * lMap.getDensity();

			String lastDataKeys = null;
			for (int i = 0; i < roads.size(); i++) {
					MapGuidRoadGroup.Road road = roads.get(i);

					// Points are interleaved coordinate pairs, so the last pair sits at length-2
					// and length-1 in both arrays.
					float[] guidRoad = new float[road.points.length];
					lMap.getMapCalculator().transformMapToWorld2f(road.points,
							guidRoad);

					MapLine mapLine = new MapLine(guidRoad, floorHeight, guidColor);
					floorItemsManager.addLine(road.dataKeys, "guidLine", mapLine);

					// lastDataKeys is null only on the first pass, so step 1 gets no "previous
					// step" label.
					if (lastDataKeys != null) {
						float[] label = new float[] { guidRoad[0], guidRoad[1] };
						MapLabel mapLabel = new MapLabel("上一步-(第" + (i + 1) + "步)",
								label, 10 * lMap.getDensity(), Color.WHITE,
								guidColor);
						ArrayList<Object> obj = new ArrayList<Object>();
							MapGuidRoadGroup.Road lastRoad = roads.get(i - 1);
							obj.add(lastDataKeys);
							// Raw map coordinates are stored, not the world ones, because the
							// click handler passes them to setMapCenter.
							obj.add(new double[] {
									lastRoad.points[lastRoad.points.length - 2],
									lastRoad.points[lastRoad.points.length - 1] });
						mapLabel.obj = obj;
						mapLabel.setOnCenterButtonClickListener(
								new MapLabel.OnLabelButtonClickListener() {

									@Override
									public void onClick(MapLabel label) {
										// On click, the floor of the stored data keys is shown
										// before the map is centred, so the centre lands on the
										// right floor.
										ArrayList<Object> obj = (ArrayList<Object>) label.obj;
										String dataKeysName = (String) obj
												.get(0);
										floorMapView.showDataKeys(dataKeysName);
										lMap.setMapCenter((double[]) obj
												.get(1));
									}
								}, ImageUtil.createColorBitmap(guidColor),
								ImageUtil.createColorBitmap(Color.GRAY));
						floorItemsManager.addLabel(road.dataKeys,
								"guidLabel", mapLabel);
					}
					// Updated after the previous-step label so that label still refers to the road
					// before this one.
					lastDataKeys = road.dataKeys;
					
					if (i == 0) {
						float[] label = new float[] { guidRoad[0], guidRoad[1] };
						MapLabel mapLabel = new MapLabel("起点",
								label, 10 * lMap.getDensity(), Color.WHITE,
								guidColor);
						floorItemsManager.addLabel(road.dataKeys, "guidLabel",
								mapLabel);
						lMap.animateToLonlat(road.points);
					}

					if (i == roads.size() - 1) {
						float[] label = new float[] {
								guidRoad[guidRoad.length - 2],
								guidRoad[guidRoad.length - 1] };
						MapLabel mapLabel = new MapLabel("终点",
								label, 10 * lMap.getDensity(), Color.WHITE,
								guidColor);
						floorItemsManager.addLabel(road.dataKeys, "guidLabel",
								mapLabel);
					}

					// Requires a following road, because the label's target is that road's first
					// point; the last road gets only the end label.
					if (road.action != null && roads.size() > i + 1) {
						String nextDataKeys = roads.get(i + 1).dataKeys;
						float[] label = new float[] {
								guidRoad[guidRoad.length - 2],
								guidRoad[guidRoad.length - 1] };
						MapLabel mapLabel = new MapLabel(road.action + "-(第"
								+ (i + 1) + "步)", label,
								10 * lMap.getDensity(), Color.WHITE, guidColor);
						ArrayList<Object> obj = new ArrayList<Object>();
						MapGuidRoadGroup.Road nextRoad = roads.get(i + 1);
						obj.add(nextDataKeys);
						obj.add(new double[] { nextRoad.points[0],
								nextRoad.points[1] });
						mapLabel.obj = obj;
						mapLabel.setOnCenterButtonClickListener(
								new MapLabel.OnLabelButtonClickListener() {

									@Override
									public void onClick(MapLabel label) {
										ArrayList<Object> obj = (ArrayList<Object>) label.obj;
										String dataKeysName = (String) obj
												.get(0);
										floorMapView.showDataKeys(dataKeysName);
										lMap.setMapCenter((double[]) obj
												.get(1));
									}
								}, ImageUtil.createColorBitmap(guidColor),
								ImageUtil.createColorBitmap(Color.GRAY));
						floorItemsManager.addLabel(road.dataKeys,
								"guidLabel", mapLabel);
					}

			}

			// The count grows only for a non-empty route; an empty list instead reports failure.
			if (roads.size() > 0)
				guidRoadCount++;
			else {
				if(listener!=null)
					listener.onSearchRoadEnd(false);
			}
			
			if(listener!=null && roads.size() > 0)
				listener.onSearchRoadEnd(true);

		} catch (Exception ex) {
			if(listener!=null)
				listener.onSearchRoadEnd(false);
			ex.printStackTrace();
		}
	}


	/**
	 * Only stores the endpoints; the search runs when the no-argument startSearchRoad is called.
	 */
	public void readlyGuid(String startDataKeys,double[] start, String endDataKeys,double[] end){
		this.readlyGuidEndDataKeys = endDataKeys;
		this.readlyGuidEndLonlat = end;
		this.readlyGuidStartDataKeys = startDataKeys;
		this.readlyGuidStartLonlat = start;
	}
	

	public MapLabel getGuidEndLabel() {
		return guidEndLabel;
	}

	/**
	 * Builds a new list on each call with zero to two labels, the pending label first.
	 */
	public ArrayList<MapLabel> getGuidLabels() {
		ArrayList<MapLabel> labels = new ArrayList<MapLabel>();
		if (guidUnknowLabel != null) {
			labels.add(guidUnknowLabel);
		}
		if (guidEndLabel != null) {
			labels.add(guidEndLabel);
		}
		return labels;
	}

	public boolean isGuid() {
		return isguid;
	}

	/**
	 * Sets the end directly, skipping the pending "select as end" step; info is kept so its
	 * dataKeys can be used when the search starts.
	 */
	public void prepareSetEndLabel(float[] world, MapDataUtil20.DataInfo info) {
		if (isguid) {
			guidEndLabel = new MapLabel("终点" + "-" + info.name, world,
					15 * lMap.getDensity(), Color.BLUE, 0xffeeeeee);
			guidEndLabel.obj = info;
			guidUnknowLabel = null;
		}
	}

	/**
	 * Two stages: with no end chosen yet, the touched point is offered as the end; once an end
	 * exists, it is offered as the start, and clicking it starts the search.
	 */
	public void prepareSetWorld(float[] touchWorld, MapDataUtil20.DataInfo info) {
		if (isguid) {
			if (guidEndLabel == null) {
				guidUnknowLabel = new MapLabel("选为终点", touchWorld,
						15 * lMap.getDensity(), Color.BLUE, 0xffeeeeee);
				guidUnknowLabel.obj = info;
				guidUnknowLabel.setOnCenterButtonClickListener(
						new MapLabel.OnLabelButtonClickListener() {
							@Override
							public void onClick(MapLabel label) {
								// Promotes the pending label to the end label and notifies the
								// listener so the caller can refresh what it shows.
								guidEndLabel = new MapLabel("终点" + "-"
										+ ((MapDataUtil20.DataInfo) label.obj).name,
										label.world,
										15 * lMap.getDensity(),
										Color.BLUE, 0xffeeeeee);
								guidEndLabel.obj = label.obj;
								guidUnknowLabel = null;
								if(listener!=null){
									listener.onGuidEndSelected();
								}
							}
						}, ImageUtil.createColorBitmap(0xffeeeeee),
						ImageUtil.createColorBitmap(Color.GRAY));
			} else {

				guidUnknowLabel = new MapLabel("选为起点", touchWorld,
						15 * lMap.getDensity(), Color.BLUE, 0xffeeeeee);
				guidUnknowLabel.obj = info;
				guidUnknowLabel.setOnCenterButtonClickListener(
						new MapLabel.OnLabelButtonClickListener() {

							@Override
							public void onClick(MapLabel label) {
								// Both label positions are world coordinates, and they are
								// converted back to map coordinates for startSearchRoad.
								double[] start = new double[2],end=new double[2];
								lMap.getMapCalculator()
										.transformWorld2fToMap(label.world,
												start);
								lMap.getMapCalculator().transformWorld2fToMap(
										guidEndLabel.world, end);
								startSearchRoad(((MapDataUtil20.DataInfo) label.obj).dataKeys,
										start,
										((MapDataUtil20.DataInfo) guidEndLabel.obj).dataKeys,
										end);
							}
						}, ImageUtil.createColorBitmap(0xffeeeeee),
						ImageUtil.createColorBitmap(Color.GRAY));
			}
		}
	}

	public void prepareStart() {
		prepareStop();
		isguid = true;
	}

	public void prepareStop() {
		guidEndLabel = null;
		guidUnknowLabel = null;
		isguid = false;
	}

	public void resetGuidRoad() {
		guidRoadCount = 0;
	}
	
	public void startSearchRoad(){
		startSearchRoad(readlyGuidStartDataKeys, readlyGuidStartLonlat, readlyGuidEndDataKeys, readlyGuidEndLonlat);
	}
	
	/**
	 * The overlay added here is removed either in addGuidRoads or in the null branch of
	 * onPostExecute.
	 */
	public void startSearchRoad(String startDataKeys,double[] start, String endDataKeys,double[] end){
		disableRootView.addView(searchRoadDisableView);
		// Both tasks go through AsyncTask's default serial executor, so the version fetch normally
		// finishes before the search task compares versions.
		new UpateRoadTast().execute(startDataKeys);
		new SearchRoadTask().execute(new Object[]{startDataKeys,start,endDataKeys,end});
	}
	
	class UpateRoadTast extends AsyncTask<String, Object, Object>{

		@Override
		protected Object doInBackground(String... params) {
			try {
				// The second comma-separated field of the start keys selects the version URL, and
				// only the first response line is parsed as JSON.
				URL url = new URL(URLUtil.getNavigationRoadVersionURL(params[0].split(",")[1]));
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setConnectTimeout(6 * 1000);
				con.setReadTimeout(8 * 1000);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
				JSONObject json = new JSONObject(reader.readLine());
				netGuidRoadVersion = json.getLong("version");
				reader.close();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
		
	}

	class SearchRoadTask extends
			AsyncTask<Object, String, ArrayList<MapGuidRoadGroup.Road>> {

		@Override
		protected void onPostExecute(ArrayList<MapGuidRoadGroup.Road> result) {

			// The result is null when route data could not be read or the calculation threw; a
			// non-null result leaves overlay removal to addGuidRoads.
			if (result != null) {
				addGuidRoads(result);
			}else{
				disableRootView.removeView(searchRoadDisableView);
				if(listener!=null)
					listener.onSearchRoadEnd(false);
			}
			super.onPostExecute(result);
		}
		
		
		

		@Override
		protected ArrayList<MapGuidRoadGroup.Road> doInBackground(Object... params) {
			ArrayList<MapGuidRoadGroup.Road> result = null;
			try {
				String startDataKeys = (String) params[0];
				double[] start = (double[])params[1];
				String endDataKeys = (String) params[2];
				double[] end = (double[])params[3];
				// For example, start keys "A,B,C" give fileName "A,B", cached under the app's
				// external "guidRoad" directory.
				dataKeys = startDataKeys.split(",");
				String fileName = dataKeys[0] + "," + dataKeys[1];
				String root = context.getExternalFilesDir("guidRoad").toString();
				MapGuidRoadGroup rg = new MapGuidRoadGroup(fileName, root + "/"
						+ fileName);
				boolean newVersion = false;
				File file = new File(root + "/" + fileName + "/version.txt");
				if (file.exists()) {
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(new FileInputStream(file)));
						long version = Long.parseLong(reader.readLine());
						// For example, cached 3 and server 5 set newVersion; server still at -1
						// leaves it false.
						newVersion = version < netGuidRoadVersion ? true : false;
						reader.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// 判断是否已经有该数据
				if (newVersion || !rg.readFromFile()) {
					try {
						URL url = new URL(URLUtil.getNavigationRoadURL(dataKeys[1]));
						HttpURLConnection con = (HttpURLConnection) url
								.openConnection();
						con.setConnectTimeout(6 * 1000);
						con.setReadTimeout(8 * 1000);
						ZipInputStream is = new ZipInputStream(
								con.getInputStream());

						ZipFilesUtil.unzipToPath(is, root + "/" + fileName);
						is.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Read again after any unzip; if there was neither a cache nor a successful
				// download, the result stays null.
				if (rg.readFromFile()) {
					result = rg.calculate(startDataKeys, start, endDataKeys, end);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				result = null;
			}
			return result;
		}

	}
}
