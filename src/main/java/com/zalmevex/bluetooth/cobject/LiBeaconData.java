/*
 * Wraps one native beacon reading and uses the same int-handle scheme as the other wrappers. The
 * reading is built either from a major number, a minor number and a signal strength, or from an
 * int array. Its handle is what BluetoothPoint, BluetoothPointManagerGroup and Match pass to
 * native code. finalize deletes the native beacon, so a handle passed elsewhere is valid only
 * until this wrapper is finalized.
 */
package com.zalmevex.bluetooth.cobject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 原生SDK蓝牙信息类对应类
 *
 */
public class LiBeaconData extends BluetoothObject {

	private int iBeaconDataPtr;
	//根据主编号、次编号、信号强度来构造类
	public LiBeaconData(int major,int minor,int rssi)
	{
		iBeaconDataPtr = newIBeacon(major,minor,rssi);
	}
	//根据给定数据进行拷贝
	public LiBeaconData(int[] iBeaconData)
	{
		this.iBeaconDataPtr = 0;
		// A null or empty array leaves the handle at 0. Every getter then returns -1 or null, and
		// every setter does nothing.
		if(iBeaconData!=null && iBeaconData.length!=0)
		{
			iBeaconDataPtr = newIBeacon(iBeaconData);
		}
	}
	//构造空对象，供拷贝使用
	private LiBeaconData(int param)
	{
		this.iBeaconDataPtr = 0;
	}
	private static native int newIBeacon(int major,int minor,int rssi);
	private static native int newIBeacon(int[] iBeaconData);
	private static native void deleteIBeacon(int ptr);
	private static native int copyConstructor(int ptr);
	private static native int[] getAddress(int ptr);
	private static native void setData(int ptr,int[] data);
	private static native int[] getUL(int ptr);
	private static native int getMajor(int ptr);
	private static native int getMinor(int ptr);
	private static native int getRssi(int ptr);
	private static native void setMajor(int ptr,int major);
	private static native void setMinor(int ptr,int minor);
	private static native void setRssi(int ptr,int rssi);
	private static native int readFromStream(int ptr,InputStream stream);
	private static native int writeToStream(int ptr,OutputStream stream);
	//返回当前对象的地址
	public int getPtr()
	{
		return this.iBeaconDataPtr;
	}
	//析构函数
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(iBeaconDataPtr!=0)
		{
			deleteIBeacon(iBeaconDataPtr);
			// Reset to 0 so the native beacon is deleted only once.
			iBeaconDataPtr = 0;
		}
	}
	public LiBeaconData copySelf()
	{
		// Fills the empty wrapper with the handle of a native copy. It stays at 0 if this beacon
		// has none.
		LiBeaconData lb = new LiBeaconData(0);
		if(this.iBeaconDataPtr!=0)
		{
			lb.iBeaconDataPtr = copyConstructor(this.iBeaconDataPtr);
		}
		return lb;
	}
	public int[] getAddress()
	{
		if(this.iBeaconDataPtr!=0)
		{
			return getAddress(this.iBeaconDataPtr);
		}
		return null;
	}
	public void setData(int[] iBeaconData)
	{
		// A null or empty data array is ignored, and the native beacon keeps its current values.
		if(this.iBeaconDataPtr!=0 && iBeaconData!=null && iBeaconData.length!=0)
		{
			setData(this.iBeaconDataPtr,iBeaconData);
		}
	}		
	public int[] getUL()
	{
		if(this.iBeaconDataPtr!=0)
		{
			return getUL(this.iBeaconDataPtr);
		}
		else
		{
			return null;
		}
	}
	public int getMajor()
	{
		if(this.iBeaconDataPtr!=0)
		{
			return getMajor(this.iBeaconDataPtr);
		}
		else
		{
			// -1 stands for no native beacon for major, minor and rssi alike.
			return -1;
		}
	}
	public int getMinor()
	{
		if(this.iBeaconDataPtr!=0)
		{
			return getMinor(this.iBeaconDataPtr);
		}
		else
		{
			return -1;
		}
	}
	public int getRssi()
	{
		if(this.iBeaconDataPtr!=0)
		{
			return getRssi(this.iBeaconDataPtr);
		}
		else
		{
			return -1;
		}
	}
	public void setMajor(int major)
	{
		if(this.iBeaconDataPtr!=0)
		{
			setMajor(this.iBeaconDataPtr,major);
		}
	}
	public void setMinor(int minor)
	{
		if(this.iBeaconDataPtr!=0)
		{
			setMinor(this.iBeaconDataPtr,minor);
		}
	}
	public void setRssi(int rssi)
	{
		if(this.iBeaconDataPtr!=0)
		{
			setRssi(this.iBeaconDataPtr,rssi);
		}
	}
	private int readFromStream(InputStream stream)
	{
		if(this.iBeaconDataPtr!=0 && stream!=null)
		{
			return readFromStream(this.iBeaconDataPtr,stream);
		}
		else
		{
			return -1;
		}
	}
	private int writeToStream(OutputStream stream) 
	{
		if(this.iBeaconDataPtr!=0 && stream!=null )
		{
			return writeToStream(this.iBeaconDataPtr,stream);
		}
		return -1;
	}
}
