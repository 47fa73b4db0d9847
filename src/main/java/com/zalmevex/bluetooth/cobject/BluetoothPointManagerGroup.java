/*
 * Wraps a native group of managers and follows the same int-handle ownership as the other wrappers
 * in this package. Besides forwarding add, remove, count, key and serialization calls, it saves
 * the group to a file and loads it back through readFromStream and writeToStream. It also scores a
 * set of observed beacons against the group in native code. Keys are converted to and from GBK
 * bytes. Managers are added by their handles and read back as new BluetoothPointManager wrappers.
 */
package com.zalmevex.bluetooth.cobject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 原生打印点管理集合类对应类
 *
 */
public class BluetoothPointManagerGroup extends BluetoothObject {
	private int GroupPtr;
	
	private static native int getGroup();
	private static native void releaseGroup(int ptr);
	private static native int copyConstructor(int ptr);
	private static native void addManger(int ptr,int bmPtr);
	private static native int getManagerCount(int ptr);
	private static native boolean removeManger(int ptr,int log);
	private static native void removeMangerAll(int ptr);
	private static native int getManger(int ptr,int log);
	private static native int getAllPointsCount(int ptr);
	private static native int[] getAddress(int ptr);
	private static native int getKeyLength(int ptr);
	private static native byte[] getKey(int ptr);
	private static native void setKey(int ptr,byte[] key);
	private static native int[] getLabel(int ptr);
	private static native int[] getUL(int ptr);
	private static native int readFromStream(int ptr,InputStream stream);
	private static native int writeToStream(int ptr,OutputStream stream);
	private static native float getContainBeaconsDegree(int Objectptr,int[] ControlPtr);
	
	public BluetoothPointManagerGroup(int param)
	{
		GroupPtr = 0;
	}
	//无参构造函数
	public BluetoothPointManagerGroup()
	{
		GroupPtr = getGroup();
	}
	//析构函数
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(this.GroupPtr!=0)
		{
			releaseGroup(this.GroupPtr);
			this.GroupPtr = 0;
		}
	}
	//设置内存地址
	public void setPtr(int ptr)
	{
		// Releases the group held now before storing ptr, so this wrapper owns ptr from here on.
		if(this.GroupPtr!=0)
		{
			releaseGroup(this.GroupPtr);
			this.GroupPtr = 0;
		}
		this.GroupPtr = ptr;
	}
	//获取内存地址
	public int getPtr()
	{
		return this.GroupPtr;
	}
	//复制自己，深拷贝
	public BluetoothPointManagerGroup copySelf()
	{
		BluetoothPointManagerGroup bg = new BluetoothPointManagerGroup(0);
		if(this.GroupPtr!=0)
		{
			// The copy comes from native copyConstructor. With no group handle the copy stays at
			// 0.
			bg.GroupPtr = copyConstructor(this.GroupPtr);
		}
		return bg;
	}
	//添加一个manger
	public void addManger(BluetoothPointManager manger)
	{
		// Managers that are null or have no native object are skipped.
		if(this.GroupPtr!=0 && manger!=null && manger.getPtr()!=0)
		{
			addManger(this.GroupPtr,manger.getPtr());
		}
	}
	//返回当前关联的manger总数
	public int getManagerCount()
	{
		if(this.GroupPtr!=0)
		{
			return getManagerCount(this.GroupPtr);
		}
		else
		{
			return -1;
		}
	}
	//删除manger
	public boolean removeManger(int log)
	{
		// Negative indexes return false without a native call.
		if(this.GroupPtr!=0 && log>=0)
		{
			return removeManger(this.GroupPtr,log);
		}
		else
		{
			return false;
		}
	}
	//删除所有的manger
	public void removeMangerAll()
	{
		if(this.GroupPtr!=0)
		{
			removeMangerAll(this.GroupPtr);
		}
	}
	//获取manger clone
	public BluetoothPointManager getMangerClone(int log)
	{
		if(this.GroupPtr!=0&& log>=0)
		{
			// The fresh wrapper has handle 0, so setPtr releases nothing. The handle returned by
			// getManger becomes owned by bm and is released when bm is finalized.
			BluetoothPointManager bm = new BluetoothPointManager(0);
			bm.setPtr(getManger(this.GroupPtr,log));
			return bm;
		}
		else
		{
			return null;
		}
	}
	//获取总打印点个数
	public int getAllPointsCount()
	{
		if(this.GroupPtr!=0)
		{
			return getAllPointsCount(this.GroupPtr);
		}
		else
		{
			return -1;
		}
	}
	//获取内存地址
	public int[] getAddress()
	{
		if(this.GroupPtr!=0)
		{
			return getAddress(this.GroupPtr);
		}
		else
		{
			return null;			
		}
	}
	//获取秘钥长度
	public int getKeyLength()
	{
		if(this.GroupPtr!=0)
		{
			return getKeyLength(this.GroupPtr);
		}
		else
		{
			return -1;
		}
	}
	//获取key
	public String getKey()
	{
		if(this.GroupPtr!=0)
		{
			byte[] cArr = getKey(this.GroupPtr);
			if(cArr!=null)
			{
				try {
					// Decodes the native key bytes as GBK, in the same way as
					// BluetoothPointManager.getKey.
					return new String(cArr,"GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	//设置key
	public void setKey(String key)
	{
		// A null or empty key leaves the native key unchanged.
		if(this.GroupPtr!=0&& key!=null && key.length()!=0)
		{
			byte[] cArr = new byte[key.length()];
			try {
				// Encodes as GBK, so the byte count can differ from key.length() when the key has
				// Chinese characters.
				cArr = key.getBytes("GBK");
				setKey(this.GroupPtr,cArr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	//获取和识别的位置的相符合的
	public int[] getLabel()
	{
		if(this.GroupPtr!=0)
		{
			return getLabel(this.GroupPtr);
		}
		return null;
	}
	//获取UL
	public int[] getUL()
	{
		if(this.GroupPtr!=0)
		{
			return getUL(this.GroupPtr);
		}
		return null;
	}
	//从文件中读取Group信息
	public boolean readFromFile(String FileName)
	{
		// Returns true only when the file exists or can be created, is non-empty, reads without -1
		// and closes without error.
		boolean succeed = false;

		if(FileName!=null)
		{
			File file = new File(FileName);
			// A missing file is created empty, so the length check below makes the method return
			// false without reading.
			if(!file.exists())
			{
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return succeed;
				}
			}
			// An empty file is treated as nothing to load, and the group keeps its current
			// contents.
			if(file.length()!=0)
			{
				InputStream stream=null;
				try {
					stream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return succeed;
				}
				// A result of -1 comes either from native code or from a group handle of 0.
				int size = readFromStream(stream);
				if(size!=-1)
				{
					try {
						stream.close();
						succeed = true;
						return succeed;
					} catch (IOException e) {
						e.printStackTrace();
						return succeed;
					}
				}
			}
		}
		return succeed;
	}
	//从流中读取Group信息
	public int readFromStream(InputStream stream)
	{
		if(this.GroupPtr!=0 && stream!=null)
		{
			return readFromStream(this.GroupPtr,stream);
		}
		else
		{
			return -1;
		}
	}
	//将信息写入文件中
	public boolean writeToFile(String FileName)
	{
		boolean succeed = false;
		if(FileName!=null)
		{
			File file = new File(FileName);
			// Creates the file if needed. FileOutputStream then truncates any existing content
			// before writing.
			if(!file.exists())
			{
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return succeed;
				}
			}
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
				return succeed;
			}
			// The count returned by writeToStream does not affect succeed, which depends only on
			// opening and closing the stream.
			writeToStream(stream);
			try {
				stream.close();
				succeed = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return succeed;
	}
	//将信息写入流中
	public int writeToStream(OutputStream stream)
	{
		if(this.GroupPtr!=0 && stream!=null)
		{
			return writeToStream(this.GroupPtr,stream);
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * 判断当前beacons的与组beacons组的契合度大小
	 * @param beacons
	 * @return 返回0到1之间的一个数，0表示完全无关，1表示完全契合
	 */
	public float getContainBeaconsDegree(LiBeaconData[] beacons)
	{
		// Counts the non-null beacons first so that the handle array has exactly that size. For
		// [a, null, b], lenth is 2.
		int lenth = 0;
		for(int i=0;i<beacons.length;i++)
		{
			if(beacons[i]!=null)
			{
				lenth++;
			}
		}
		int []address = new int[lenth];
		int index = 0;
		// Second pass packs the handles in order. For [a, null, b], address becomes [a.getPtr(),
		// b.getPtr()].
		for(int i=0;i<beacons.length;i++)
		{
			if(beacons[i]!=null)
			{
				address[index++] = beacons[i].getPtr();
			}
		}
		// An empty array, or one with only null elements, returns 0f without calling native code.
		// A null beacons array throws NullPointerException in the first loop.
		if(lenth!=0)
		{
			return getContainBeaconsDegree(this.GroupPtr, address);
		}
		else
		{
			return 0f;
		}
	}
}
