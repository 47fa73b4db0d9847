/*
 * Loads the native MapAPI library and runs its native setup once, when the class is first
 * initialized, before any subclass can call a native method.
 */
package com.zalmevex.mapview.cobject;

public class MapCObject
{
	static {
		System.loadLibrary("MapAPI");
		initMapCObject();
	}
	
	private static native void initMapCObject();
	public static native void register(Object object);
	
	/**
	 * Bits 16-23, 8-15 and 0-7 become slots 0-2 and bits 24-31 become slot 3, each scaled to 0..1;
	 * for example, 0x80FF0000 gives {1, 0, 0, 0.502}.
	 */
	public static float[] makeColor4f(int color)
	{
		float[] point = new float[4];
		
		point[3] = ((color >> 24) & 0xFF) / 255.0f;
		point[0] = ((color >> 16) & 0xFF) / 255.0f;
		point[1] = ((color >> 8) & 0xFF) / 255.0f;
		point[2] = (color & 0xFF) / 255.0f;
		
		return point;
	}
}
