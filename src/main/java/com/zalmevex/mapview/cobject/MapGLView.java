package com.zalmevex.mapview.cobject;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 地图的 OpenGL 绘制层：其 Surface 交给 libMapAPI，由它绘制地图、纹理和光照
 */
public class MapGLView extends SurfaceView implements SurfaceHolder.Callback {
    private final MapController controller;
    private SurfaceHolder.Callback customHolderCallback;

    /** 需要加载的底图纹理块 */
    public static class SliceImageInfo {
        public int level;
        public int x;
        public int y;
    }

    public MapGLView(Context context, MapController controller) {
        super(context);
        this.controller = controller;
        getHolder().addCallback(this);
    }

    public void setCustomHolderCallback(SurfaceHolder.Callback callback) {
        customHolderCallback = callback;
    }

    public void drawFrame() {
        drawFrame(controller.objectPtr);
    }

    public void setDiffuse(float diffuse) {
        setDiffuse(controller.objectPtr, diffuse);
    }

    public void setLightColor(int color) {
        setLightColor(controller.objectPtr, MapCObject.makeColor4f(color));
    }

    /** 当前视野还缺的纹理块 */
    public ArrayList<SliceImageInfo> refreshMapTexture() {
        ArrayList<SliceImageInfo> need = new ArrayList<SliceImageInfo>();
        refreshMapTexture(controller.objectPtr, need);
        return need;
    }

    /** 上传一块纹理（type 0: 纹理块 info，1: 未知区域的默认图），成功返回 0 */
    public int createSliceTexture(int type, SliceImageInfo info, int target, int level, int internalFormat,
                                  int width, int height, int border, int format, int dataType, ByteBuffer pixels) {
        return createSliceTexture(controller.objectPtr, type, info, target, level, internalFormat, width, height,
                border, format, dataType, pixels);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated(controller.objectPtr, holder.getSurface());
        if (customHolderCallback != null) customHolderCallback.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceChanged(controller.objectPtr, width, height);
        drawFrame();
        if (customHolderCallback != null) customHolderCallback.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceDestroyed(controller.objectPtr);
        if (customHolderCallback != null) customHolderCallback.surfaceDestroyed(holder);
    }

    private native void surfaceCreated(int controllerPtr, Object surface);
    private native void surfaceChanged(int controllerPtr, int width, int height);
    private native void surfaceDestroyed(int controllerPtr);
    private native void drawFrame(int controllerPtr);
    private native void setDiffuse(int controllerPtr, float diffuse);
    private native void setLightColor(int controllerPtr, float[] color);
    private native void refreshMapTexture(int controllerPtr, ArrayList<SliceImageInfo> need);
    private native int createSliceTexture(int controllerPtr, int type, SliceImageInfo info, int target, int level,
                                          int internalFormat, int width, int height, int border, int format,
                                          int dataType, ByteBuffer pixels);
}
