/*
 * Wraps a native manager that holds a list of points and a key. It uses the same int-handle scheme
 * as BluetoothPoint: 0 means no native object, the forwarding methods then return -1, null or
 * false, and the handle is released on setPtr and in finalize. Points are added by their handles
 * and read back as new BluetoothPoint wrappers. The key crosses the native boundary as GBK-encoded
 * bytes.
 */
package com.zalmevex.bluetooth.cobject;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 原生SDK打印点配置管理类对应类
 *
 */
public class BluetoothPointManager extends BluetoothObject {
	private int ManagerPtr;

	private static native int getManger();
	private static native void releaseManger(int ptr);
	private static native int copyConstructor(int ptr);
	private static native void addPoint(int ptr,int poPtr);
	private static native int getPointCount(int ptr);
	private static native boolean removePoint(int ptr,int position);
	private static native void removePointAll(int ptr);
	private static native int getPoint(int ptr,int position);
	private static native int[] getAddress(int ptr);
	private static native int getKeyLength(int ptr);
	private static native byte[] getKey(int ptr);
	private static native void setKey(int ptr,byte[] key);
	private static native int[] getUL(int ptr);
	private static native int readFromStream(int ptr,InputStream stream);
	private static native int writeToStream(int ptr,OutputStream stream);
	
	public BluetoothPointManager(int param)
	{
		ManagerPtr = 0;
	}
	//无参构造函数
	public BluetoothPointManager()
	{
		ManagerPtr = getManger();
	}
	//设置内存地址
	public void setPtr(int ManagerPtr)
	{
		if(this.ManagerPtr!=0)
		{
			// Releases the current manager before taking the new handle, which this wrapper then
			// owns.
			releaseManger(this.ManagerPtr);
		}
		this.ManagerPtr = ManagerPtr;
	}
	//返回内存地址
	public int getPtr()
	{
		return this.ManagerPtr;
	}
	//析构函数
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(this.ManagerPtr!=0)
		{
			releaseManger(this.ManagerPtr);
			ManagerPtr = 0;
		}
	}
	public BluetoothPointManager copySelf()
	{
		// The copy starts with a handle of 0 and stays that way when this wrapper is empty.
		BluetoothPointManager bm = new BluetoothPointManager(0);
		if(this.ManagerPtr!=0)
		{
			bm.ManagerPtr = copyConstructor(this.ManagerPtr);
		}
		return bm;
	}
	public void addPoint(BluetoothPoint bp)
	{
		// Points that are null or have no native object are ignored, so a handle of 0 never
		// reaches native code.
		if(this.ManagerPtr!=0 && bp!=null && bp.getPtr()!=0)
		{
			addPoint(this.ManagerPtr,bp.getPtr());
		}
	}
	public int getPointCount()
	{
		if(this.ManagerPtr!=0)
		{
			return getPointCount(this.ManagerPtr);
		}
		else
		{
			return -1;
		}
	}
	public boolean removePoint(int log)
	{
		// Negative positions are rejected before the native call and return false.
		if(this.ManagerPtr!=0 && log>=0)
		{
			return removePoint(this.ManagerPtr,log);
		}
		return false;
	}
	public void removePointAll()
	{
		if(this.ManagerPtr!=0)
		{
			removePointAll(this.ManagerPtr);
		}
	}
	public BluetoothPoint getPointClone(int position)
	{
		BluetoothPoint bPoint = null;
		if(this.ManagerPtr!=0 && position>=0)
		{
			// The new wrapper starts at 0, so setPtr releases nothing. It then owns the handle
			// returned by getPoint and passes it to releasePoint when finalized.
			bPoint = new BluetoothPoint(0);
			bPoint.setPtr(getPoint(this.ManagerPtr,position));
		}
		return bPoint;
	}
	public int[] getAddress()
	{
		if(this.ManagerPtr!=0)
		{
			return getAddress(this.ManagerPtr);
		}
		return null;
	}
	public int getKeyLength()
	{
		if(this.ManagerPtr!=0)
		{
			return getKeyLength(this.ManagerPtr);
		}
		else
		{
			return -1;
		}
	}
	public String getKey()
	{
		if(this.ManagerPtr!=0)
		{
			byte[] arr = getKey(this.ManagerPtr);
			if(arr!=null)
			{
				try {
					// The native bytes are decoded as GBK. A null array from native code gives
					// null.
					return new String(arr,"GBK");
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
	public void setKey(String key)
	{
		// A null or empty key is ignored, and the native key stays as it was.
		if(this.ManagerPtr!=0 && key!=null && key.length()!=0)
		{
			byte[] cBuf = new byte[key.length()];
			try {
				// GBK uses two bytes for each Chinese character, so a key of two Chinese
				// characters becomes four bytes while key.length() is 2.
				cBuf = key.getBytes("GBK");
				setKey(this.ManagerPtr,cBuf);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	public int[] getUL()
	{
		if(this.ManagerPtr!=0)
		{
			return getUL(this.ManagerPtr);
		}
		return null;
	}
	public int readFromStream(InputStream stream)
	{
		// A null stream is rejected here and never reaches native code.
		if(this.ManagerPtr!=0 && stream!=null)
		{
			return readFromStream(this.ManagerPtr,stream);
		}
		return -1;
	}
	public int writeToStream(OutputStream stream)
	{
		if(this.ManagerPtr!=0 && stream!=null)
		{
			return writeToStream(this.ManagerPtr,stream);
		}
		return -1;
	}
}
