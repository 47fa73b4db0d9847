/*
 * Downloads guidance road data for a map, computes a route between two points and hands the result
 * to a listener as a drawable line. The constructor starts a background request that stores the
 * server's road data version in netGuidRoadVersion. Each startSearchRoad call runs a second
 * background task that compares this version with the cached version.txt. That task downloads and
 * unpacks a fresh zip when needed, then calculates roads with MapGuidRoadGroup. On the UI thread,
 * only the first road is converted to world coordinates and passed to onGuidEnd; every failure
 * ends in onGuidError.
 */
package com.zalmevex.zutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class MapViewGuidUtil {
	Context context;
	MapView mapView;
	MapView.LMap lMap;
	String MapViewdataKeys;
	private int color = Color.RED;

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Stays 0 until the constructor's task stores the server version, and also if that request
	 * fails, so a search started earlier compares the local version against 0.
	 */
	public long netGuidRoadVersion;// 网络的导航道路版本

	/**
	 * Refilled on every search from MapViewdataKeys split on commas.
	 */
	private String[] dataKeys;
	MapViewGuidListener listener;

	public interface MapViewGuidListener {
		void onGuidEnd(MapLine guidRoadLine);
		void onGuidError();
	}

	public MapViewGuidUtil(Context context,MapViewGuidListener listener,MapView mapView,
			String MapViewdataKeys) {
		this.listener = listener;
		this.context = context;
		this.mapView = mapView;
		this.lMap = mapView.getLMap();
		this.MapViewdataKeys = MapViewdataKeys;
		new UpateRoadTast().execute(MapViewdataKeys);
	}

	/**
	 * start and end are passed unchanged to MapGuidRoadGroup.calculate. The outcome reaches the
	 * listener through onPostExecute, not as a return value.
	 */
	public void startSearchRoad(double[] start, double[] end) {
		new SeachRoad().execute(start, end);

	}


	class UpateRoadTast extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			BufferedReader bufferedReader = null;
			try {
				// Only the second comma-separated key is sent, e.g. keys "a,b,c" request the
				// version for "b". Only the first response line is parsed as JSON, and any failure
				// leaves netGuidRoadVersion unchanged.
				URL url = new URL(
						URLUtil.getNavigationRoadVersionURL(params[0].split(",")[1]));
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(6000);
				urlConnection.setReadTimeout(8000);
				bufferedReader = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()));

				JSONObject jsonObject = new JSONObject(
						bufferedReader.readLine());
				netGuidRoadVersion = jsonObject.getLong("version");
				bufferedReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	class SeachRoad extends
			AsyncTask<Object, String, ArrayList<MapGuidRoadGroup.Road>> {

		@Override
		protected ArrayList<MapGuidRoadGroup.Road> doInBackground(
				Object... params) {
			try {
				double[] start = (double[]) params[0];
				double[] end = (double[]) params[1];

				MapGuidRoadGroup mapGuidRoadGroup = null;
				dataKeys = MapViewdataKeys.split(",");
				// The cache folder is named after the first two keys, e.g. "a,b,c" gives root +
				// "/a,b".
				String dataKey = dataKeys[0] + "," + dataKeys[1];
				// context must be an Activity; otherwise the cast throws, the outer catch returns
				// null, and the listener gets onGuidError.
				String root = ((Activity) context).getExternalFilesDir(
						"guidRoad").toString();

				mapGuidRoadGroup = new MapGuidRoadGroup(dataKey, root + "/"
						+ dataKey);

				boolean isUpdate = false;

				// A missing or unparsable version file leaves isUpdate false, so a download then
				// depends only on whether the cached data can be read.
				File file=new File(root + "/" + dataKey + "/version.txt");
				if (file.exists()) {
					try {
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(new FileInputStream(file)));
						// 查询本地版本
						long localRoadVersion = Long.parseLong(bufferedReader
								.readLine());

						if (localRoadVersion < netGuidRoadVersion) {
							isUpdate = true;
						}
						bufferedReader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

                }

				// readFromFile is skipped when isUpdate is already true. The zip is unpacked over
				// the cached folder, and a failed download is only logged.
				if ((isUpdate || mapGuidRoadGroup.readFromFile() == false)) {

					try {
						URL url = new URL(
								URLUtil.getNavigationRoadURL(dataKeys[1]));
						HttpURLConnection urlConnection = (HttpURLConnection) url
								.openConnection();
						urlConnection.setConnectTimeout(6000);
						urlConnection.setReadTimeout(8000);
						ZipInputStream zipInputStream = new ZipInputStream(
								urlConnection.getInputStream());
						ZipFilesUtil.unzipToPath(zipInputStream, root + "/"
								+ dataKey);
						zipInputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}


				}

				// Reading again picks up newly unpacked files; if the data is still unreadable,
				// null makes onPostExecute report an error.
				if (mapGuidRoadGroup.readFromFile() == false)
					return null;

				return mapGuidRoadGroup
						.calculate(MapViewdataKeys, start, MapViewdataKeys, end);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<MapGuidRoadGroup.Road> roads) {

			// Only the first road is drawn; a null list, an empty list or a null first entry all
			// count as failure.
			if (roads == null || roads.isEmpty() || roads.get(0) == null) {
				listener.onGuidError();
			} else {
				// For example, a density of 2.0 gives a width of 6.
				float lineWidth = lMap.getDensity() * 3;
				MapGuidRoadGroup.Road road = roads.get(0);
				float[] tempPoints = new float[road.points.length];
				// The map points are converted into a buffer of the same length before the line is
				// built in the color from setColor, red unless changed.
				lMap.getMapCalculator().transformMapToWorld2f(road.points,tempPoints);
				MapLine guidLine = new MapLine(tempPoints,lineWidth,color);
				listener.onGuidEnd(guidLine);


			}

		}

	}

}
