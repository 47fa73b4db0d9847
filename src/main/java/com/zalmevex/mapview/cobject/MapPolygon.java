/*
 * Native-backed polygon or line shape built from a vertex buffer and a calculator, with per-group
 * colors and click handling per group and part. The constructors choose the native builder, then
 * initialize binds MapObject's buffers. A click listener is held in Java and registered natively,
 * and nativeOnClick finds the polygon by index in mapPolygons and forwards the screen position,
 * world position and meters per pixel.
 */
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;

public class MapPolygon extends MapObject{
    public float[] centerWorld;
    public Object  obj;
    private OnClickListener clickListener;
    //普通多边形
    public MapPolygon(ByteBuffer worldPoints,MapController.MapCalculator calculator,int color,int type){
        // type is passed in the position the native declaration names edgeColor.
        this.objectPtr = newPolygonPolygon(worldPoints, calculator.calculatorPtr, color, type);
        this.initialize();
    };
    //线
    public MapPolygon(ByteBuffer worldPoints, MapController.MapCalculator calculator, int color,
        int type, float width)
    {
        // Same as the polygon form, with an extra width argument.
        this.objectPtr = newLinePolygon(worldPoints, calculator.calculatorPtr, 
            color, type, width);
        this.initialize();
    };
    @Override
    protected void finalize() throws Throwable {
        deleteMapPolygon(objectPtr);
        super.finalize();
    };
    public boolean isPolygonValid()
    {
        return isPolygonValid(this.objectPtr);
    };
    /**
     * Sets a color for one group natively; this is separate from MapObject's buffer-based
     * setColor(int).
     */
    public void setColor(int groupIndex,int borderColor){
        setColor(objectPtr,groupIndex,borderColor);
    };
    /**
     * Keeps a single listener in the field, so a later call replaces the one nativeOnClick uses
     * for every group and part.
     */
    public void setOnClickListener(OnClickListener clickListener,
        int groupIndex, int partIndex)
    {
        this.clickListener = clickListener;
        setOnClickListener(objectPtr, groupIndex, partIndex, clickListener);
    };

    public interface OnClickListener
    {
        void onClick(MapPolygon polygon, float[] screenPos, float[] worldPos, double[] metersPerPixels);
    }
    
    private native int newPolygonPolygon(ByteBuffer vertices, int calculaterPtr,
            int color, int edgeColor);
    private native int newLinePolygon(ByteBuffer vertices, int calculaterPtr,
            int color, int edgeColor,float edgeWidth);
    private native void deleteMapPolygon(int objectPtr);
    private native boolean isPolygonValid(int objectPtr);
    private native void setColor(int objectPtr,int groupIndex,int borderColor);
    private native void setPColor(int objectPtr,int groupIndex,int partIndex);
    private native void setOnClickListener(int objectPtr,
    int groupIndex, int partIndex, OnClickListener listener);
    private static void nativeOnClick(MapController mapController, int index, 
        float[] screenPosition, float[] worldPosition, double[] metersPerPixels)
    {
      
        // A polygon without a listener ignores clicks.
        MapPolygon polygon = mapController.mapPolygons.get(index);
        if (polygon.clickListener != null)
        {
            polygon.clickListener.onClick(polygon,screenPosition, 
                    worldPosition, metersPerPixels);
        }
    }
}
