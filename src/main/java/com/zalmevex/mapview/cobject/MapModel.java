/*
 * Wraps a native 3D model object, created either from a vertex buffer with a calculator or from an
 * existing native handle, and frees it on finalization.
 */
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;

public class MapModel extends MapObject{
    public float[] centerWorld;
    //初始化
    MapModel(int objectPtr){
        // Used by MapObjectUtil to wrap handles produced by the 3DS loaders; initialize then binds
        // the shared center and color buffers.
        this.objectPtr = objectPtr;
        this.initialize();
    }
    //构造函数，加载三维地图
    public MapModel(ByteBuffer verticals, MapController.MapCalculator calculator,
        int mode, int textureID, float lightFactor)
    {
        // Only the calculator's native pointer is passed, not the Java object.
        this.objectPtr = newModel(verticals, calculator.calculatorPtr,
            mode, textureID, lightFactor);
        this.initialize();
    }

    @Override
    protected void finalize() throws Throwable {
        deleteMapModel(objectPtr);
        super.finalize();
    };
    public boolean isModelValid()
    {
        // Validity is decided entirely by the native model.
        return isModelValid(this.objectPtr);
    };
    
    private native int newModel(ByteBuffer verticals, 
            int calculatorPtr, int mode, int textureID, float lightFactor);
    private native void deleteMapModel(int objectPtr);
    private native boolean isModelValid(int objectPtr);


    

}
