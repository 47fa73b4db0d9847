/*
 * Fetches parking berth states from the server and applies them to map polygons whose obj is a
 * CarBerthData. Both public methods look up each returned berth in the polygon list by binary
 * search on CarBerthData.id. They set berthStatus and shareID, recolor states 1 and 2, then mark
 * every polygon's status 2 on success or 1 on any failure. Only chanageBerthColor also asks the
 * map to redraw the polygons.
 */
package com.zalmevex.zutils;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.util.utils.URLUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshColor {

	public static void resetCarparkState(ArrayList<MapPolygon> dataPolygons,
			String dataKeys) {

		String[] dataKey = dataKeys.split(",");

		// With fewer than two keys it returns before any request and leaves every status
		// untouched.
		if (dataKey.length < 2) {
			return;
		}

		try {
			// The last two keys are used, e.g. "a,b,c" sends "b" and "c".
			URL url = new URL(URLUtil.getBerthStateURL(
					dataKey[dataKey.length - 2], dataKey[dataKey.length - 1]));
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			urlConnection.setConnectTimeout(6000);
			urlConnection.setReadTimeout(8000);

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream(),
							"utf-8"));
			// Only the first line of the response is parsed as JSON.
			JSONObject jsonObject = new JSONObject(bufferedReader.readLine());
			bufferedReader.close();

			JSONArray jsonArray = jsonObject.getJSONArray("berthData");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				int gid = object.getInt("gid");
				int state = object.getInt("type");
				int shareID = object.getInt("shareid");
				// dataPolygons must be sorted by ascending id for the search to work; berths whose
				// gid is not found are skipped.
				MapPolygon polygon = binaryFindCarpark(dataPolygons, gid);
				if (polygon == null) {
					continue;
				}
				((CarBerthData) polygon.obj).berthStatus = state;
				((CarBerthData) polygon.obj).shareID = shareID;
				// State 1 and state 2 each get their own fill and outline pair; any other state
				// keeps the polygon's current colors.
				if (state == 1) {
					polygon.setColor(0xffff0000, 0xff000000);
				} else if (state == 2) {
					polygon.setColor(0xff00ff00, 0xff000000);
				}

			}

			// Status 2 is set on every polygon, including those absent from the response.
			for (int i = 0; i < dataPolygons.size(); i++) {
				((CarBerthData) dataPolygons.get(i).obj).status = 2;

			}

			// Returning here means the fallback loop below runs only after an exception; colors
			// already applied before that exception are kept.
			return;
		}catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < dataPolygons.size(); i++) { // 网络失败后，改变停车位状态
			((CarBerthData) dataPolygons.get(i).obj).status = 1;
		}
		return;
	}

	/**
	 * 当第一次进入或者改变停车位状态
	 *
	 * @param lMap
	 */
	public static void chanageBerthColor(MapView.LMap lMap,
			ArrayList<MapPolygon> mapPolygons, String dataKeys) {
		// Makes the same request and applies the same per-berth updates as resetCarparkState, then
		// queues a redraw of mapPolygons.
		String[] dataKey = dataKeys.split(",");

		if (dataKey.length < 2) {
			return;
		}

		try {
			URL url = new URL(URLUtil.getBerthStateURL(
					dataKey[dataKey.length - 2], dataKey[dataKey.length - 1]));
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			urlConnection.setConnectTimeout(6000);
			urlConnection.setReadTimeout(8000);

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream(),
							"utf-8"));
			JSONObject jsonObject = new JSONObject(bufferedReader.readLine());
			bufferedReader.close();

			JSONArray jsonArray = jsonObject.getJSONArray("berthData");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				int gid = object.getInt("gid");
				int state = object.getInt("type");
				int shareID = object.getInt("shareid");
				MapPolygon polygon = binaryFindCarpark(mapPolygons, gid);
				if (polygon == null) {
					continue;
				}
				((CarBerthData) polygon.obj).berthStatus = state;
				((CarBerthData) polygon.obj).shareID = shareID;
				if (state == 1) {
					polygon.setColor(0xffff0000, 0xff000000);
				} else if (state == 2) {
					polygon.setColor(0xff00ff00, 0xff000000);
				}

			}

			for (int i = 0; i < mapPolygons.size(); i++) {
				((CarBerthData) mapPolygons.get(i).obj).status = 2;

			}

		}catch (Exception e) {
			e.printStackTrace();
			// Status 1 marks every polygon after any failure, including JSON or cast errors, not
			// only network errors.
			for (int i = 0; i < mapPolygons.size(); i++) { // 网络失败后，改变停车位状态
				((CarBerthData) mapPolygons.get(i).obj).status = 1;

			}

		}
		// The redraw runs after both the success and failure paths, but not after the early return
		// for short keys.
		lMap.refreshMapPolygonsAsync(mapPolygons);
		return;

	}

	/**
	 * Returns null when the list is empty or the id is absent.
	 */
	private static MapPolygon binaryFindCarpark(
			ArrayList<MapPolygon> dataPolygons, int id) {
		MapPolygon polygon = null;

		int index = -1;

		if (dataPolygons.size() != 0) {
			index = getBinaryIndex(dataPolygons, 0, dataPolygons.size() - 1, id);
		}

		if (index != -1) {
			polygon = dataPolygons.get(index);
		}
		return polygon;
	}

	/**
	 * For example, ids [3,5,8,12] with key 8 give m=1 (5<8), then range 2..3 with m=2, and return
	 * 2. Key 4 goes m=1 (5>4), then 0..0, where id 3 differs from 4, so it returns -1.
	 */
	private static int getBinaryIndex(ArrayList<MapPolygon> dataPolygons,
									  int i, int j, int key) {
		int m, middleId;

		// empty range: key not present
		if (i > j) {
			return -1;
		}

		// A one-element range is compared directly; negative bounds yield -1 without reading the
		// list.
		if (i == j || i < 0 || j < 0) {

			if (i >= 0 && j >= 0) {
				if (((CarBerthData) dataPolygons.get(i).obj).id == key) {
					return i;
				} else {
					return -1;
				}
			} else {
				return -1;
			}

		} else {
			// The midpoint splits the range, and recursion continues on the half that can still
			// contain the key.
			m = (i + j) / 2;

			middleId = ((CarBerthData) dataPolygons.get(m).obj).id;
			if (middleId < key) {
				return getBinaryIndex(dataPolygons, m + 1, j, key);
			} else if (middleId > key) {
				return getBinaryIndex(dataPolygons, i, m - 1, key);
			} else {
				return m;
			}
		}

	}

}
