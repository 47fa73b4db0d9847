/*
 * Wraps a native guide-road data set built from two paths, and turns a route query into a list of
 * Road segments. readFromFile loads the data. calculate then looks up the start and end roads by
 * key and runs the native start pass before the end pass. For each result road it fetches the
 * points, data keys and action, and decodes the byte arrays as GBK.
 */
package com.zalmevex.mapview.cobject;

import java.util.ArrayList;

public class MapGuidRoadGroup extends MapCObject 
{
	/**
	 * If the runtime lacks this charset, decoding throws and is handled inside calculate.
	 */
	private String charSet = "GBK";
	public class Road
	{
		public double[] points;
		public String dataKeys;
		public String action;
	}
	
	private native int newMapGuidRoadGroup(String guidPath, String dataPath);
	private native void deleteGuidRoadGroup(int ptr);
	private native int getGuidRoadIndex(int ptr, String dataKey);
	private native boolean calculateResultTabelWithStartPoint(int ptr, int guidRoadIndex, double[] startPoint);
	private native int[] getResultGuidRoadIndices(int ptr);
	private native boolean inflateResultWithEndPoint(int ptr, int guidRoadIndex, double[] endPoint);
	private native int[] getReusltPointIndicesWithResultIndex(int ptr, int resultGuidRoadIndex);
	private native boolean getPointsByIndices(int ptr, double[] to, int offsets, int guidRoadIndex, int[] indices);
	private native byte[] getDataKeysByMapGuidRoadIndex(int ptr, int guidRoadIndex);
	private native byte[] getReusltGuidRoadActionWithResultIndex(int ptr, int resultGuidRoadIndex);
	private native boolean readFromFile(int ptr);
	
	
	private int mapGuidRoadGroupPtr;
	public MapGuidRoadGroup(String guidPath, String dataPath)
	{
		mapGuidRoadGroupPtr = newMapGuidRoadGroup(guidPath, dataPath);
	}
	@Override
	protected void finalize() throws Throwable
	{
		deleteGuidRoadGroup(mapGuidRoadGroupPtr);
		super.finalize();
	}
	
	public boolean readFromFile()
	{
		return readFromFile(mapGuidRoadGroupPtr);
	}
	
	/**
	 * Returns null on a failed lookup, a failed native step, a failed point fetch or an error
	 * decoding the data keys. An error decoding the action only prints a trace and leaves action
	 * null.
	 */
	public ArrayList<Road> calculate(String from, double[] fromPoint, String end, double[] endPoint)
	{
		int fromGuidRoadIndex = getGuidRoadIndex(mapGuidRoadGroupPtr, from);
		int endGuidRoadIndex = getGuidRoadIndex(mapGuidRoadGroupPtr, end);
		
		// A negative index from either lookup ends the call before any native route work.
		if (fromGuidRoadIndex < 0 || endGuidRoadIndex < 0)return null;
		if (!calculateResultTabelWithStartPoint(mapGuidRoadGroupPtr, fromGuidRoadIndex, fromPoint))return null;
		if (!inflateResultWithEndPoint(mapGuidRoadGroupPtr, endGuidRoadIndex, endPoint))return null;
		
		int[] resultGuidRoadIndices = getResultGuidRoadIndices(mapGuidRoadGroupPtr);
		if (resultGuidRoadIndices == null)return null;
		
		ArrayList<Road> roads = new ArrayList<Road>();
		
		for (int i = 0; i < resultGuidRoadIndices.length; ++ i)
		{
			// The point indices are requested by result position i, while the points and keys use
			// the road index stored in resultGuidRoadIndices[i].
			int[] pointIndices = getReusltPointIndicesWithResultIndex(mapGuidRoadGroupPtr, i);
			// the first road starts with the start point, the last one ends with the end point
			int otherLength = 0;
			int offset = 0;
			if (i == 0)
			{
				otherLength += 2;
				offset = 2;
			}
			if (i == resultGuidRoadIndices.length - 1)
			{
				otherLength += 2;
			}
			
			Road road = new Road();
			road.points = new double[otherLength + pointIndices.length * 2];
			if (i == 0) {road.points[0] = fromPoint[0]; road.points[1] = fromPoint[1];}
			if (i == resultGuidRoadIndices.length - 1) {road.points[road.points.length - 2] = endPoint[0]; road.points[road.points.length - 1] = endPoint[1];}
			// Native code writes into road.points starting at offset, between the start and end
			// slots.
			if (!getPointsByIndices(mapGuidRoadGroupPtr, road.points, offset, resultGuidRoadIndices[i], pointIndices))return null;
			byte[] dataKeysBytes = getDataKeysByMapGuidRoadIndex(mapGuidRoadGroupPtr, resultGuidRoadIndices[i]);
			if (dataKeysBytes != null)
			{
				try {
					road.dataKeys = new String(dataKeysBytes, charSet);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			// A failure here is not fatal, unlike a failure decoding the data keys.
			byte[] actionBytes = getReusltGuidRoadActionWithResultIndex(mapGuidRoadGroupPtr, i);
			if (actionBytes != null)
			{
				try {
					road.action = new String(actionBytes, charSet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			roads.add(road);
		}
		
		return roads;
	}
}
