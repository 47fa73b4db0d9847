/*
 * Static loaders for 3DS model data from a stream or a file path, returning one MapModel or a list
 * of them. Each native loader returns handles that are wrapped with MapModel's package
 * constructor, which binds the shared buffers. size is passed through unchanged.
 */
package com.zalmevex.mapview.cobject;

import java.io.InputStream;
import java.util.ArrayList;

public class MapObjectUtil extends MapCObject
{
    
    //3ds模型文件读取
    public MapObjectUtil()
    {

    };
    public static MapModel new3DSModel(InputStream inputStream,
            float[] size)
    {
        int objectPtr = new3DSModelFromStream(inputStream, size);
        return new MapModel(objectPtr);
    };
    public static MapModel new3DSModel(String fileName,
            float[] size)
    {
        // The path is encoded with the platform default charset and copied into an array one byte
        // longer whose last byte is 0, giving the native side a NUL-terminated string; "a.3ds"
        // becomes 6 bytes.
        byte[] fileNameBytes = fileName.getBytes();
        byte[] fileNameUTF = new byte[fileNameBytes.length + 1];
        for (int i = 0; i < fileNameBytes.length; i++)
        {
            fileNameUTF[i] = fileNameBytes[i];
        }
        fileNameUTF[fileNameBytes.length] = 0;
        int objectPtr = new3DSModelFromFile(fileNameUTF, size);
        return new MapModel(objectPtr);
    };
    public static ArrayList<MapModel> new3DSModels(InputStream inputStream, float[] size)
    {
        // One MapModel per returned handle, in the same order; an empty array gives an empty list.
        int[] objectPtrs = new3DSModelsFromStream(inputStream, size);
        ArrayList<MapModel> ret = new ArrayList<MapModel>();
        for (int i = 0; i < objectPtrs.length; i++)
        {
            ret.add(new MapModel(objectPtrs[i]));
        }
        return ret;
    };
    public static ArrayList<MapModel> new3DSModels(String fileName, float[] size)
    {
        // Same NUL-terminated conversion as the single-model file loader.
        byte[] fileNameBytes = fileName.getBytes();
        byte[] fileNameUTF = new byte[fileNameBytes.length + 1];
        for (int i = 0; i < fileNameBytes.length; i++)
        {
            fileNameUTF[i] = fileNameBytes[i];
        }
        fileNameUTF[fileNameBytes.length] = 0;
        int[] objectPtrs = new3DSModelsFromFile(fileNameUTF, size);

        ArrayList<MapModel> ret = new ArrayList<MapModel>();
        for (int i = 0; i < objectPtrs.length; i++)
        {
            ret.add(new MapModel(objectPtrs[i]));
        }
        return ret;
    };

    private static native int new3DSModelFromStream(InputStream inputStream, float[] size);
    private static native int new3DSModelFromFile(byte[] fileNameUTF, float[] size);
    private static native int[] new3DSModelsFromStream(InputStream inputStream, float[] size);
    private static native int[] new3DSModelsFromFile(byte[] fileNameUTF, float[] size);
}
