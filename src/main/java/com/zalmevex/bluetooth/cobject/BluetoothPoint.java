/*
 * Wraps one native point object that is held as an int handle, and forwards each call to a static
 * native method with that handle. A handle of 0 means there is no native object: the forwarding
 * methods then skip the native call and return -1, null or false, or do nothing. The no-argument
 * constructor allocates a native point. The int constructor leaves the handle at 0 so that
 * copySelf or a manager can fill it in. The handle is released when setPtr replaces it and when
 * finalize runs.
 */
package com.zalmevex.bluetooth.cobject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 原生SDK打印点对应类
 *
 */
public class BluetoothPoint extends BluetoothObject {
	private int BluetoothPointPtr;
	
	private static native int getPoint();
	private static native void releasePoint(int PrPtr);
	private static native int copyConstructor(int PrPtr);
	private static native void addIBeaconGroup(int PrPtr,int[] BPPtr);
	private static native int getIbeaconGroupCount(int PrPtr);
	private static native int getIbeaconCount(int PrPtr,int index);
	private static native void removeIBeaconAll(int PrPtr);
	private static native boolean removeIBeaconGroup(int PrPtr,int index);
	private static native void addIBeaconSingel(int PrPtr,int BPPtr,int index);
	private static native boolean removeIBeaconSingle(int PrPtr,int BPPtr,int index);
	private static native void setLongLatitude(int PrPtr,double longitude,double latitude);
	private static native double[] getLongLatitude(int PrPtr);
	private static native int[] getAddress(int PrPtr);
	private static native int[] getUL(int PrPtr);
	private static native int readFromStream(int PrPtr,InputStream stream);
	private static native int writeToStream(int PrPtr,OutputStream stream);
	
	/**
	 * The argument is ignored. It only selects a constructor that allocates nothing and leaves the
	 * handle at 0.
	 */
	public BluetoothPoint(int Param)
	{
		BluetoothPointPtr = 0;
	}
	//无参构造函数
	public BluetoothPoint()
	{
		BluetoothPointPtr = getPoint();
	}
	//获取当前类对应内存地址
	public int getPtr()
	{
		return BluetoothPointPtr;
	}
	//以一个int指针设置BluetoothPointPtr
	public void setPtr(int addr)
	{
		// The handle held now is released before addr is stored, so this wrapper takes ownership
		// of addr and releases it in finalize or on the next setPtr.
		if(this.BluetoothPointPtr!=0)
		{
			releasePoint(this.BluetoothPointPtr);
		}
		BluetoothPointPtr = addr;
	}
	//C++析构函数
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(this.BluetoothPointPtr!=0)
		{
			releasePoint(this.BluetoothPointPtr);
			// Resetting to 0 keeps a later setPtr or finalize from releasing the same handle
			// again.
			this.BluetoothPointPtr = 0;
		}
	}
	//拷贝函数
	public BluetoothPoint copySelf()
	{
		// Starting from the empty constructor avoids allocating a native point that would only be
		// overwritten. If this wrapper has no native object, the copy keeps a handle of 0 too.
		BluetoothPoint Bp = new BluetoothPoint(0);
		if(this.BluetoothPointPtr!=0)
		{
			Bp.BluetoothPointPtr = copyConstructor(this.BluetoothPointPtr);
		}
		return Bp;
	}
	//添加Ibeacon组信息
	public void addIBeaconGroup(LiBeaconData[] beacons)
	{
		if(this.BluetoothPointPtr!=0)
		{
			// Collects the handle of each beacon in array order. A null array or a null element
			// throws NullPointerException.
			int[] BeaconAddress = new int[beacons.length];
			for(int i=0;i<BeaconAddress.length;i++)
			{
				BeaconAddress[i] = beacons[i].getPtr();
			}
			addIBeaconGroup(BluetoothPointPtr,BeaconAddress);
		}
	}
	//返回IBeacon组总数
	public int getIbeaconGroupCount()
	{
		if(this.BluetoothPointPtr!=0)
		{
			return getIbeaconGroupCount(this.BluetoothPointPtr);
		}
		else
		{
			// -1 marks a wrapper with no native point, which keeps it apart from a real count of
			// 0.
			return -1;
		}
	}
	//获取制定组的IBeacon的总数
	public int getIbeaconCount(int group)
	{
		if(this.BluetoothPointPtr!=0)
		{
			return getIbeaconCount(this.BluetoothPointPtr,group);
		}
		else
		{
			return -1;
		}
	}
	//删除所有组信息
	public void removeIBeaconAll()
	{
		if(this.BluetoothPointPtr!=0)
		{
			removeIBeaconAll(this.BluetoothPointPtr);
		}
	}
	//删除制定组信息
	public boolean removeIBeaconGroup(int group)
	{
		if(this.BluetoothPointPtr!=0)
		{
			return removeIBeaconGroup(this.BluetoothPointPtr,group);
		}
		return false;	
	}
	//添加Ibeacon单独信息
	public void addIBeaconSingle(LiBeaconData beacon,int group)
	{
		if(this.BluetoothPointPtr!=0)
		{
			// beacon must not be null, because its handle is read before the native call.
			addIBeaconSingel(this.BluetoothPointPtr,beacon.getPtr(),group);
		}
	}
	//删除单独标志信息
	public boolean removeIBeaconSingle(int beaconPtr,int group)
	{
		if(this.BluetoothPointPtr!=0)
		{
			// beaconPtr is a raw native handle, for example the value of LiBeaconData.getPtr(),
			// rather than a wrapper.
			return removeIBeaconSingle(this.BluetoothPointPtr,beaconPtr,group);
		}
		return false;
	}
	//设置经度纬度
	public void setLongLatitude(double longitude,double latitude)
	{
		if(this.BluetoothPointPtr!=0)
		{
			setLongLatitude(BluetoothPointPtr,longitude,latitude);
		}
	}
	//获取经度纬度
	public double[] getLongLatitude()
	{
		if(this.BluetoothPointPtr!=0)
		{
			// The array is built by native code, and its layout is decided there.
			return getLongLatitude(this.BluetoothPointPtr);
		}
		return null;
	}
	//获取地址
	public int[] getAddress()
	{
		if(this.BluetoothPointPtr!=0)
		{
			return getAddress(this.BluetoothPointPtr);
		}
		return null;
	}
	//获取UL
	public int[] getUL()
	{
		if(this.BluetoothPointPtr!=0)
		{
			return getUL(this.BluetoothPointPtr);
		}
		return null;
	}
	//readFromStream
	public int readFromStream(InputStream stream)
	{
		if(this.BluetoothPointPtr!=0)
		{
			// -1 is returned both for a wrapper with no native point and for whatever -1 means
			// from native code.
			return readFromStream(BluetoothPointPtr,stream);
		}
		return -1;
	}
	//writeToStream
	public int writeToStream(OutputStream stream)
	{
		if(this.BluetoothPointPtr!=0)
		{
			return writeToStream(this.BluetoothPointPtr,stream);
		}
		return -1;
	}
}
