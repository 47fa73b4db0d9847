/*
 * Wraps a native map controller whose handle lives in objectPtr, and each public method passes
 * that handle to a private native method. The constructor creates the native object and also
 * receives handles for four object groups. initailize must run before map is used: it runs native
 * init and then fetches the MapCalculator. The refresh* methods replace the Java-side overlay
 * lists and send their native handles in the same order. The show* lists are rebuilt from native
 * index arrays that point into those lists, and the stored listeners receive click and scale
 * events through onClick and onScale.
 */
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class MapController extends MapCObject
{
	/**
	 * Returns the controller handle and fills objectsPtr; the constructor reads slots 0 to 3
	 * afterwards.
	 */
	private native int newObject(int[] objectsPtr);
	
	/**
	 * Plain holder for the arguments of native init; initailize passes each field separately.
	 */
	public static class MapInitStruct
	{
		public float worldScale;
		public double[] mapRegion;
		public double[] mapMoveBound;
		public double maxResolution;
		public int[] levelRegion;
		public float density;
	}
	
	/**
	 * Example: width 1080, height 1920, density 3 gives 1920 / 800 / 3 * 1.3 = 1.04, so worldScale
	 * is 1 / 1.04, about 0.96. A density of 0 makes the first quotient infinite, so worldScale
	 * ends up 0. levelRegion is always {0, 9} and maxResolution is always 1.40625.
	 */
	public static MapInitStruct createMapInitStruct(float screenWidth, float screenHeight, float density, double[] mapRegion, double[] mapMoveBound)
	{
		MapInitStruct mapInitStruct = new MapInitStruct();
		// A null argument falls back to the default bound array, while a given array is stored by
		// reference, so later edits by the caller show through.
		mapInitStruct.mapRegion = mapRegion == null ? new double[]{-180, -90, 180, 270} : mapRegion;
		mapInitStruct.mapMoveBound = mapMoveBound == null ? new double[]{-180, -90, 180, 270} : mapMoveBound;
		mapInitStruct.levelRegion = new int[]{0, 9};
		mapInitStruct.maxResolution = 1.40625;
		mapInitStruct.worldScale = (screenWidth > screenHeight ? screenWidth : screenHeight) / 800.0f / density * 1.3f;
		mapInitStruct.worldScale = 1 / mapInitStruct.worldScale;
		mapInitStruct.density = density;
		return mapInitStruct;
	}
	
	/**
	 * Plain record type; MapCalculator.underMostImages holds a list of these.
	 */
	public static class UndermostImageNeed
	{
		public int x;
		public int y;
		public int level;
		public float fromXCoord;
		public float fromYCoord;
		public float toXCoord;
		public float toYCoord;
	}
	
	/**
	 * Its instance comes from native getMapCaculator in initailize; each public method forwards
	 * calculatorPtr to the matching native method.
	 */
	public class MapCalculator
	{
		/**
		 * getCurrentLevel reads this buffer as an int at byte 0. initailize switches the buffer to
		 * native byte order, because the default big-endian order would misread the value on a
		 * little-endian host.
		 */
		ByteBuffer level;
		public ByteBuffer underMostVertext;
		public ArrayList<UndermostImageNeed> underMostImages;
		int calculatorPtr;
		
		public int getCurrentLevel() {return level.getInt(0);}
		public float getMeterFromWorld(float length){return getMeterFromWorld(calculatorPtr, length);}
		public float getWorldFromMeter(float length){return getWorldFromMeter(calculatorPtr, length);}
		public void transformMapToWorld2f(double[] mapPoint, float[] worldPoint){transformMapToWorld2f(calculatorPtr, mapPoint, worldPoint);}
		public void transformWorld2fToMap(float[] worldPoint, double[] mapPoint){transformWorld2fToMap(calculatorPtr, worldPoint, mapPoint);}
		private native float getMeterFromWorld(int calculatorPtr, float length);
		private native float getWorldFromMeter(int calculatorPtr, float length);
		private native void transformMapToWorld2f(int calculatorPtr, double[] mapPoint, float[] worldPoint);
		private native void transformWorld2fToMap(int calculatorPtr, float[] worldPoint, double mapPoint[]);
	}
	
	/**
	 * One native object group, identified by objectsPtr, which the MapController constructor
	 * assigns. Each change call passes both the group handle and the target MapObject's own
	 * objectPtr.
	 */
	public class MapObjects
	{
		int objectsPtr;

		public void changeColor4F(MapObject mapObject, int color, int index){changeColor4F(objectsPtr, mapObject.objectPtr, color, index);}
		private native void changeColor4F(int objectsPtr, int objectPtr, int color, int index);
		
		public void changeVertex3F(MapObject mapObject, float[] vertex){changeVertex3F(objectsPtr, mapObject.objectPtr, vertex);}
		private native void changeVertex3F(int objectsPtr, int objectPtr, float[] vertex);
		
	}
	
	/**
	 * The field initializers for showPolygons and the other groups run before this body, so their
	 * objects already exist when objectsPtr is assigned here.
	 */
	public MapController()
	{
		// The slot order decides which group gets which handle: 0 is polygons, 1 models, 2
		// translate-only polygons and 3 textured objects.
		int[] objectsPtr = new int[4];
		objectPtr = newObject(objectsPtr);
		showPolygons.objectsPtr = objectsPtr[0];
		showModels.objectsPtr = objectsPtr[1];
		showPolygonsTranslateOnly_single_char.objectsPtr = objectsPtr[2];
		showObjectssWithTexture.objectsPtr = objectsPtr[3];
	}
	
	private native void deleteObject(int controllerPtr);
	
	/**
	 * Frees the native controller when the collector finalizes this object; the collector decides
	 * the timing, and objectPtr must not be used afterwards.
	 */
	@Override
	protected void finalize()
			throws Throwable 
	{
		deleteObject(objectPtr);
		super.finalize();
	}
	
	private native void init(int controllerPtr, float worldScale, double[] mapRegion, double[] mapMoveBound,
			 double maxResolution, int[] levelRegion, float density);
	  private native MapCalculator getMapCaculator(int controllerPtr);
	  private native float getWorldPerPx(int controllerPtr);
	  
	  private native void screenChange(int controllerPtr, float width, float height);
	  private native void refreshShowTexts(int controllerPtr);
	  private native void onTouch(int controllerPtr, float[] touchs);
	  
	  private native float getScale(int controllerPtr);
	  private native void setScale(int controllerPtr, float scale);
	  private native void setRotateAble(int controllerPtr, boolean rotateAble);
	  private native void setSkewRegion(int controllerPtr, float skewRegion);
	  private native void setSkewAble(int controllerPtr, boolean skewAble);
	  private native void setCenter(int controllerPtr, double[] center);
	  
	  private native void animateToLonlat(int controllerPtr, double[] mapPoint);
	  private native boolean animateActive(int controllerPtr);
	  private native void animateZoomIn(int controllerPtr);
	  private native void animateZoomOut(int controllerPtr);
	  private native void animateToNormal(int controllerPtr);
	  private native void animateToRotate(int controllerPtr, float rotateAngle);
	  private native void animateToSkew(int controllerPtr, float skewAngle);
	  
	  private native void setRotateZ(int controllerPtr, float rotateAngle);
	  private native float getRotateZ(int controllerPtr);
	  private native void setRotateX(int controllerPtr, float skewAngle);
	  private native float getRotateX(int controllerPtr);
	  
	  

	  private native void setNeedsRefresh(int controllerPtr, int needsRefresh);
	  private native void setLightPosition(int controllerPtr, float lightX, float lightY, float ambient);
	  private native void setOnClickListener(int controllerPtr, OnClickListener listener);
	  private native void setOnScaleListener(int controllerPtr, float[] scaleBound, OnScaleListener listener);
	  private native int[] getShowMapOverlaysIndices(int controllerPtr, int type);
	  private native void refreshShowOverlaysExceptTexts(int controllerPtr);
	  private native void refreshMapPolygons(int controllerPtr, int[] mapPolygons);
	  private native void refreshMapModels(int controllerPtr, int[] mapModels);
	  private native void refreshMapTexts(int controllerPtr, int[] mapTexts);
	  private native void refreshMapLabels(int controllerPtr, int[] mapLabels);
	  private native void refreshMapLines(int controllerPtr, int[] mapLines);
	  private native void refreshMapMarkers(int controllerPtr, int[] mapMarkers);
	  

	  /**
	   * Native controller handle from newObject; every native call in this class receives it as
	   * its first argument.
	   */
	  int objectPtr;
	  /**
	   * The listeners are kept on the Java side so that onScale and onClick can forward to them.
	   */
	  private OnScaleListener scaleListener;
	  private OnClickListener clickListener;
	  /**
	   * Stays null until initailize runs.
	   */
	  public MapCalculator map; 
	  /**
	   * These show lists are rebuilt by refreshShowTexts and refreshShowOverlaysExceptTexts, and
	   * they hold references to elements of the matching map* lists.
	   */
	  public ArrayList<MapText> showTexts = new ArrayList<MapText>();
	  public ArrayList<MapLabel> showLabels = new ArrayList<MapLabel>();
	  public ArrayList<MapLine> showLines = new ArrayList<MapLine>();
	  public ArrayList<MapMarker> showMarkers = new ArrayList<MapMarker>();
	  public MapObjects showPolygons = new MapObjects();
	  public MapObjects showModels = new MapObjects();
	  public MapObjects showPolygonsTranslateOnly_single_char = new MapObjects();
	  public MapObjects showObjectssWithTexture = new MapObjects();
	  
	  /**
	   * The order matters: native init must finish before getMapCaculator is asked for the
	   * calculator, and the byte order must be fixed before the level is read.
	   */
	  public void initailize(MapInitStruct initStruct)
	  {
		  init(objectPtr, initStruct.worldScale, initStruct.mapRegion, initStruct.mapMoveBound, 
				  initStruct.maxResolution, initStruct.levelRegion, initStruct.density); 
		  map = getMapCaculator(objectPtr);
		  map.level.order(ByteOrder.nativeOrder());
	  }
	  
	  public float getWorldPerPx(){return getWorldPerPx(objectPtr);}
	  public void screenChange(float width, float height){screenChange(objectPtr, width, height);}
	  /**
	   * Native refresh runs first, so the type-0 index query sees its result. Each index points
	   * into mapTexts, so refreshMapTexts must have set that list in the same order, otherwise get
	   * throws IndexOutOfBoundsException.
	   */
	  public void refreshShowTexts(){refreshShowTexts(objectPtr); showTexts.clear(); int[] indices = getShowMapOverlaysIndices(objectPtr, 0); for (int i = 0; i < indices.length; ++ i)showTexts.add(mapTexts.get(indices[i]));}
	  /**
	   * A null array is replaced by an empty one, so the native call always receives an array.
	   */
	  public void onTouch(float[] pointerCoords){if (pointerCoords == null)pointerCoords = new float[]{}; onTouch(objectPtr, pointerCoords);}
	  
	  /**
	   * Forwards to the listener stored by setOnScaleListener, and does nothing while none is set.
	   */
	  private static void onScale(MapController controller, float scale, boolean needZoom)
	  {
		  if (controller.scaleListener != null)controller.scaleListener.onScale(controller, scale, needZoom);
	  }
	  
	  /**
	   * Forwards to the listener stored by setOnClickListener, and does nothing while none is set.
	   */
	  private static void onClick(MapController controller, float[] winCoords, float[] worldCoords, double[] mapCoords)
	  {
		  if (controller.clickListener != null)controller.clickListener.onClick(controller, winCoords, worldCoords, mapCoords);
	  }
	  
	  public float getScale(){return getScale(objectPtr);}
	  public void setScale(float scale){setScale(objectPtr, scale);}
	  public void setRotateAble(boolean able){setRotateAble(objectPtr, able);}
	  public void setSkewRegion(float skewRegion){setSkewRegion(objectPtr, skewRegion);}
	  public void setSkewAble(boolean able){setSkewAble(objectPtr, able);}
	  public void setCenter(double[] center){setCenter(objectPtr, center);}
	  
	  /**
	   * The public name differs from the native one, which is animateToLonlat.
	   */
	  public void animateToCenter(double[] center){animateToLonlat(objectPtr, center);}
	  public boolean animateActive(){return animateActive(objectPtr);}
	  public void animateZoomIn(){animateZoomIn(objectPtr); }
	  public void animateZoomOut(){animateZoomOut(objectPtr);}
	  public void animateToNormal(){animateToNormal(objectPtr);}
	  public void animateToRotate(float rotateAngle){animateToRotate(objectPtr, rotateAngle);}
	  public void animateToSkew(float skewAngle){animateToSkew(objectPtr, skewAngle);}
	  
	  public void setRotateAngle(float rotateAngle){setRotateZ(objectPtr, rotateAngle);}
	  public float getRotateZ(){return getRotateZ(objectPtr);}
	  public void setSkewAngle(float skewAngle){setRotateX(objectPtr, skewAngle);}
	  public float getRotateX(){return getRotateX(objectPtr);}
	  
	  /**
	   * Takes a bit mask built by ORing the constants below; for example, MAP_REFRESH_POLYGON |
	   * MAP_REFRESH_MODEL is 0xFF.
	   */
	  public void setNeedsRefresh(int needsRefresh){setNeedsRefresh(objectPtr, needsRefresh);}
	  /**
	   * Each object group owns one 4-bit nibble: polygons 0x0F, models 0xF0, single chars 0xF00,
	   * translate-only polygons 0xF000 and textured objects 0xF0000. The VERTEX and NUMBER values
	   * are single bits inside their group's nibble.
	   */
	  public static final int MAP_REFRESH_POLYGON_VERTEX = 0x01;
	  public static final int MAP_REFRESH_POLYGON_NUMBER = 0x04;
	  public static final int MAP_REFRESH_POLYGON = 0x0F;
	  public static final int MAP_REFRESH_MODEL_VERTEX = 0x10;
	  public static final int MAP_REFRESH_MODEL_NUMBER = 0x40;
	  public static final int MAP_REFRESH_MODEL = 0xF0;
	  public static final int MAP_REFRESH_SINGLE_CHAR_VERTEX = 0x100;
	  public static final int MAP_REFRESH_SINGLE_CHAR_NUMBER = 0x400;
	  public static final int MAP_REFRESH_SINGLE_CHAR = 0xF00;
	  public static final int MAP_REFRESH_TRANSLATE_ONLY_POLYGON = 0xF000;
	  /**
	   * 0x10000 * 15 equals 0xF0000, the fifth nibble.
	   */
	  public static final int MAP_REFRESH_TEXTURE_OBJECT = 0x10000 * 15;
	  /**
	   * -1 has all 32 bits set, so it contains every mask above.
	   */
	  public static final int MAP_REFRESH_ALL = -1;
	  public void setLightPosition(float x, float y, float z){setLightPosition(objectPtr, x, y, z);}
	  /**
	   * Passing null clears the Java-side listener, so onClick then does nothing.
	   */
	  public void setOnClickListener(OnClickListener listener){clickListener = listener; setOnClickListener(objectPtr, listener);}
	  /**
	   * scaleBound goes only to the native side and is not stored here.
	   */
	  public void setOnScaleListener(OnScaleListener listener, float[] scaleBound){scaleListener = listener; setOnScaleListener(objectPtr, scaleBound, listener);}
	  public interface OnClickListener
	  {
		  public void onClick(MapController controller, float[] winPoint, float[] worldPoint, double[] mapPoint);
	  }
	  
	  public interface OnScaleListener
	  {
		  public void onScale(MapController controller, float newScale, boolean needZoom);
	  }
	  
	  /**
	   * Copies the previous entries into a fresh list that is returned to the caller. It then
	   * refills mapPolygons from the argument (null leaves it empty) and sends the handles in list
	   * order, so positions match on both sides. The elements are copied into mapPolygons, so
	   * later edits to the caller's list do not affect it.
	   */
	  public ArrayList<MapPolygon> refreshMapPolygons(ArrayList<MapPolygon> newToRefreshPolygons)
	  {
		  ArrayList<MapPolygon> oldPolygons = new  ArrayList<MapPolygon>();
		  oldPolygons.addAll(mapPolygons);
		  mapPolygons.clear();
		  if (newToRefreshPolygons != null)
			  mapPolygons.addAll(newToRefreshPolygons);
		  int[] newMapPolygonPtrs = new int[mapPolygons.size()];
		  for (int i = 0; i < newMapPolygonPtrs.length; ++ i)
			  newMapPolygonPtrs[i] = mapPolygons.get(i).objectPtr;
		  refreshMapPolygons(objectPtr, newMapPolygonPtrs);
		  return oldPolygons;
	  }
	  
	  /**
	   * Same swap as refreshMapPolygons, using each MapModel's objectPtr.
	   */
	  public ArrayList<MapModel> refreshMapModels(ArrayList<MapModel> newToRefreshModels)
	  {
		  ArrayList<MapModel> oldModels = new  ArrayList<MapModel>();
		  oldModels.addAll(mapModels);
		  mapModels.clear();
		  if (newToRefreshModels != null)
			  mapModels.addAll(newToRefreshModels);
		  int[] newMapModelPtrs = new int[mapModels.size()];
		  for (int i = 0; i < newMapModelPtrs.length; ++ i)
			  newMapModelPtrs[i] = mapModels.get(i).objectPtr;
		  refreshMapModels(objectPtr, newMapModelPtrs);
		  return oldModels;
	  }
	  
	  /**
	   * Same swap, using textPtr; refreshShowTexts indexes into the list set here.
	   */
	  public ArrayList<MapText> refreshMapTexts(ArrayList<MapText> newToRefreshTexts)
	  {
		  ArrayList<MapText> oldTexts = new  ArrayList<MapText>();
		  oldTexts.addAll(mapTexts);
		  mapTexts.clear();
		  if (newToRefreshTexts != null)
			  mapTexts.addAll(newToRefreshTexts);
		  int[] newMapTextPtrs = new int[mapTexts.size()];
		  for (int i = 0; i < newMapTextPtrs.length; ++ i)
			  newMapTextPtrs[i] = mapTexts.get(i).textPtr;
		  refreshMapTexts(objectPtr, newMapTextPtrs);
		  return oldTexts;
	  }
	  
	  /**
	   * Same swap, using labelPtr; refreshShowOverlaysExceptTexts indexes into this list.
	   */
	  public ArrayList<MapLabel> refreshMapLabels(ArrayList<MapLabel> newToRefreshLabels)
	  {
		  ArrayList<MapLabel> oldLabels = new  ArrayList<MapLabel>();
		  oldLabels.addAll(mapLabels);
		  mapLabels.clear();
		  if (newToRefreshLabels != null)
			  mapLabels.addAll(newToRefreshLabels);
		  int[] newMapLabelPtrs = new int[mapLabels.size()];
		  for (int i = 0; i < newMapLabelPtrs.length; ++ i)
			  newMapLabelPtrs[i] = mapLabels.get(i).labelPtr;
		  refreshMapLabels(objectPtr, newMapLabelPtrs);
		  return oldLabels;
	  }
	  
	  /**
	   * Same swap, using linePtr.
	   */
	  public ArrayList<MapLine> refreshMapLines(ArrayList<MapLine> newToRefreshLines)
	  {
		  ArrayList<MapLine> oldLines = new  ArrayList<MapLine>();
		  oldLines.addAll(mapLines);
		  mapLines.clear();
		  if (newToRefreshLines != null)
			  mapLines.addAll(newToRefreshLines);
		  int[] newMapLinePtrs = new int[mapLines.size()];
		  for (int i = 0; i < newMapLinePtrs.length; ++ i)
			  newMapLinePtrs[i] = mapLines.get(i).linePtr;
		  refreshMapLines(objectPtr, newMapLinePtrs);
		  return oldLines;
	  }
	  
	  /**
	   * Same swap, using markerPtr.
	   */
	  public ArrayList<MapMarker> refreshMapMarkers(ArrayList<MapMarker> newToRefreshMarkers)
	  {
		  ArrayList<MapMarker> oldMarkers = new  ArrayList<MapMarker>();
		  oldMarkers.addAll(mapMarkers);
		  mapMarkers.clear();
		  if (newToRefreshMarkers != null)
			  mapMarkers.addAll(newToRefreshMarkers);
		  int[] newMapMarkerPtrs = new int[mapMarkers.size()];
		  for (int i = 0; i < newMapMarkerPtrs.length; ++ i)
			  newMapMarkerPtrs[i] = mapMarkers.get(i).markerPtr;
		  refreshMapMarkers(objectPtr, newMapMarkerPtrs);
		  return oldMarkers;
	  }
	  
	  /**
	   * Native refresh runs first, then the index queries. Each index array points into mapLabels,
	   * mapLines or mapMarkers, so those lists must match what was last sent natively. Texts are
	   * left to refreshShowTexts.
	   */
	  public void refreshShowOverlaysExceptTexts()
	  {
		  refreshShowOverlaysExceptTexts(objectPtr);
		  
		  showLabels.clear();
		  showLines.clear();
		  showMarkers.clear();

		  // The type codes used in this class are 0 for texts, 1 for labels, 2 for lines and 3 for
		  // markers.
		  int[] showLabelIndices = getShowMapOverlaysIndices(objectPtr, 1);
		  int[] showLineIndices = getShowMapOverlaysIndices(objectPtr, 2);
		  int[] showMarkerIndices = getShowMapOverlaysIndices(objectPtr, 3);
		  for (int i = 0; i < showLabelIndices.length; ++ i)
			  showLabels.add(mapLabels.get(showLabelIndices[i]));
		  for (int i = 0; i < showLineIndices.length; ++ i)
			  showLines.add(mapLines.get(showLineIndices[i]));
		  for (int i = 0; i < showMarkerIndices.length; ++ i)
			  showMarkers.add(mapMarkers.get(showMarkerIndices[i]));
	  }
	  
	  /**
	   * Master lists whose order matches the handle arrays last sent natively; in this class only
	   * the refresh* methods change them.
	   */
	  ArrayList<MapPolygon> mapPolygons = new ArrayList<MapPolygon>();
	  ArrayList<MapModel> mapModels = new ArrayList<MapModel>();
	  ArrayList<MapText> mapTexts = new ArrayList<MapText>();
	  ArrayList<MapLabel> mapLabels = new ArrayList<MapLabel>();
	  ArrayList<MapLine> mapLines = new ArrayList<MapLine>();
	  ArrayList<MapMarker> mapMarkers = new ArrayList<MapMarker>();
}
