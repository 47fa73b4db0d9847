/*
 * Wraps a native map-data parser: the constructor creates the native object and formatData loads a
 * file path or a stream into it. On success, each type's records are fetched into their own list
 * by repeated native calls. Both loaders clear all five lists first, so after a failed load the
 * lists are empty. finalize frees the native object.
 */
package com.zalmevex.mapview.cobject;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MapData extends MapCObject
{
	
	public double[] mapBound;
	public double[] mapRegion;
	public long version;
	
	
	/**
	 * Type codes passed to getSingleDatas to choose which records are fetched.
	 */
	private int SINGLE_TYPE_UNKNOWN = -1;
	private int SINGLE_TYPE_POLYGON = 0;
	private int SINGLE_TYPE_LINE = 1;
	private int SINGLE_TYPE_POINT = 2;
	private int SINGLE_TYPE_MODEL= 3;
	
	
	public class SingleData
	{
		public int type;
		public int id;
		public float width;
		public float height;
		public ByteBuffer pointData;
		public ByteBuffer name;
		public ByteBuffer other;
		public ByteBuffer color;
	}
	
	public ArrayList<SingleData> lineDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> polygonDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> modelDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> pointDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> unknowDatas = new ArrayList<SingleData>();

	
	private int objectPtr;
	
	private native int newObject();
	private native void deleteObject(int ptr);
	private native boolean formatData(int ptr, byte[] datas);
	private native boolean formatDataFromInputStream(int ptr, InputStream iis);
	private native int getSingleDatas(int ptr, ArrayList<SingleData> clientDatas, int type, int offset);

	public MapData()
	{
		objectPtr = newObject();
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		deleteObject(objectPtr);
		super.finalize();
	}
	
	/**
	 * Encodes the path in the platform default charset and adds a trailing zero byte; for example,
	 * "ab" becomes {0x61, 0x62, 0}.
	 */
	public boolean formatData(String filePath)
	{
		byte[] fileBytes = filePath.getBytes();
		byte[] cFilePath = new byte[fileBytes.length + 1];
		for (int i = 0; i < fileBytes.length; ++ i)
			cFilePath[i] = fileBytes[i];
		cFilePath[fileBytes.length] = 0;
		
		boolean result = formatData(objectPtr, cFilePath);
		lineDatas.clear();
		polygonDatas.clear();
		modelDatas.clear();
		pointDatas.clear();
		unknowDatas.clear();
		// Each call receives the list's current size as its offset, and the loop for a type ends
		// once a call returns 0 or less.
		if (result)
		{
			while(getSingleDatas(objectPtr, polygonDatas, SINGLE_TYPE_POLYGON, polygonDatas.size()) > 0);
			while(getSingleDatas(objectPtr, unknowDatas, SINGLE_TYPE_UNKNOWN, unknowDatas.size()) > 0);
			while(getSingleDatas(objectPtr, lineDatas, SINGLE_TYPE_LINE, lineDatas.size()) > 0);
			while(getSingleDatas(objectPtr, modelDatas, SINGLE_TYPE_MODEL, modelDatas.size()) > 0);
			while(getSingleDatas(objectPtr, pointDatas, SINGLE_TYPE_POINT, pointDatas.size()) > 0);
		}
		
		return result;
	}
	
	/**
	 * Same flow as the path version; this method does not close iis.
	 */
	public boolean formatData(InputStream iis)
	{
		boolean result = formatDataFromInputStream(objectPtr, iis);
		lineDatas.clear();
		polygonDatas.clear();
		modelDatas.clear();
		pointDatas.clear();
		unknowDatas.clear();
		if (result)
		{
			while(getSingleDatas(objectPtr, polygonDatas, SINGLE_TYPE_POLYGON, polygonDatas.size()) > 0);
			while(getSingleDatas(objectPtr, unknowDatas, SINGLE_TYPE_UNKNOWN, unknowDatas.size()) > 0);
			while(getSingleDatas(objectPtr, lineDatas, SINGLE_TYPE_LINE, lineDatas.size()) > 0);
			while(getSingleDatas(objectPtr, modelDatas, SINGLE_TYPE_MODEL, modelDatas.size()) > 0);
			while(getSingleDatas(objectPtr, pointDatas, SINGLE_TYPE_POINT, pointDatas.size()) > 0);
		}
		
		return result;
	}
}
