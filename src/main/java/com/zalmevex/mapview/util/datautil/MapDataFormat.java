/*
 * Keeps a root URL and file path given at construction. generateGetMapDataUrlString returns null.
 */
package com.zalmevex.mapview.util.datautil;

public class MapDataFormat {
	private String rootUrl = null;
	private String rootFilePath = null;
	
	public MapDataFormat(String rootUrl,String rootFilePath){
		this.rootUrl = rootUrl;
		this.rootFilePath = rootFilePath;
	}
	
	public String generateGetMapDataUrlString(){
		return null;
	}
	
	/**
	 * This is an inner class, so constructing it needs an enclosing MapDataFormat instance.
	 */
	public class IsNotMapDataException extends Exception{

		private static final long serialVersionUID = 4735255732006075923L;
		public IsNotMapDataException(){
			super("这个key不是地图数据");
		}
	}
}
