/*
 * Places a bitmap at a world point. The constructor hands the point and a pixel box to a native
 * marker, and draw asks it for the current screen box and whether the marker is pressed, then
 * chooses the normal or pressed bitmap. The click listener and the pressed bitmap are set
 * together, and nativeOnClick forwards native clicks to the listener by list index.
 */
package com.zalmevex.mapview.cobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class MapMarker extends MapCObject
{
    int markerPtr;
    public float[] world;
    private float[] screenRegion = new float[4];

    private Bitmap bitmap;
    private Bitmap bitmapPressed;
    
    private OnMarkerClickListener listener;

    public MapMarker(float[] world, Bitmap bitmap, RectF region)
    {
        // The RectF is flattened as left, top, right, bottom for the native side.
        this.markerPtr = newMarker(world, new float[]{region.left, region.top, region.right, region.bottom});
        this.bitmap = bitmap;
        this.world = world;
    }

    @Override
    protected void finalize() throws Throwable
    {
        deleteMarker(markerPtr);
        super.finalize();
    }

    public void draw(Canvas canvas)
    {
        // The same call fills screenRegion, and its boolean result selects the pressed bitmap.
        if (getScreenRegion(this.markerPtr, screenRegion))
        {
            //如果被单击
            canvas.drawBitmap(bitmapPressed, null, new RectF(screenRegion[0], screenRegion[1], screenRegion[2], screenRegion[3]), null);
        } else
        {
            canvas.drawBitmap(bitmap, null, new RectF(screenRegion[0], screenRegion[1], screenRegion[2], screenRegion[3]), null);
        }
    }

    /**
     * bitmapPressed is assigned only here; the listener is stored for nativeOnClick and the same
     * listener is registered natively.
     */
    public void setOnClickListener(OnMarkerClickListener listener,
            Bitmap bitmapPressed)
    {
        this.bitmapPressed = bitmapPressed;
        this.listener = listener;
        setClickListener(markerPtr, listener);
    }

    /**
     * 标注被单击事件接口
     */
    public interface OnMarkerClickListener
    {
        public void onClick(MapMarker marker);
    }
    //申请一个Marker对象
    private native int newMarker(float worldPoint[], float[] screenRegion);
    //删除Marker指针
    private native void deleteMarker(int ptr);
    //获取屏幕坐标
    private native boolean getScreenRegion(int ptr, float[] region);
    //设置被单击事件
    private native void setClickListener(int ptr, OnMarkerClickListener listener);
    //Marker被单击发生的事件
    private static void nativeOnClick(MapController controller, int index)
    {
        // Looks the marker up by index in controller.mapMarkers and passes it to its own listener.
        controller.mapMarkers.get(index).listener.onClick(controller.mapMarkers.get(index));
    }
}
