/*
 * Computes and holds a native match between observed beacon readings and a
 * BluetoothPointManagerGroup. It also offers static native comparisons between beacon sets. The
 * constructor and each static helper drop null elements and pass the remaining beacon handles as
 * an int array. An instance keeps its match-result handle under the same 0-means-empty rule and
 * deletes it in finalize. The accessors return the distance, latitude, longitude, GBK-decoded key
 * and match rate, or -1 and null when there is no result.
 */
package com.zalmevex.bluetooth.cobject;

import java.io.UnsupportedEncodingException;

/**
 * 原生Match类与对应java对象类
 *
 */
public class Match extends BluetoothObject {

	private int matchPtr;
	
	private static native int getMatchResult(int[] ptr,int groupPtr);
	private static native void deleteMatchResult(int ptr);
	private static native int copyConstructor(int ptr);
	private static native float getDistance(int ptr);
	private static native double getLatitude(int ptr);
	private static native double getLongitude(int ptr);
	private static native byte[] getKey(int ptr);
	private static native float getMatchRate(int ptr);
	private static native float getContainBeaconsDegree(int[] Objectptr,int[] ControlPtr);
	private static native float getBeaconsWithOtherRate(int[] Objectptr,int[] ControlPtr);
	private static native boolean isContainPrint(int[] Objectptr,int ControlPtr);

	public Match(int param)
	{
		// Leaves the result empty. copySelf uses it as the target for a copied handle.
		this.matchPtr = 0;
	}
	/**@构造函数
	 * 
	 * @param beacon 数据蓝牙基站信息数组
	 * @param group beaconPoint组
	 */
	public Match(LiBeaconData[] beacon,BluetoothPointManagerGroup group)
	{
		this.matchPtr = 0;
		// Packs the handles of the non-null beacons. For [a, null, b], address is [a.getPtr(),
		// b.getPtr()]. beacon and group must be non-null, or NullPointerException is thrown.
		int lenth = 0;
		for(int i=0;i<beacon.length;i++)
		{
			if(beacon[i]!=null)
			{
				lenth++;
			}
		}
		int []address = new int[lenth];
		int index = 0;
		for(int i=0;i<beacon.length;i++)
		{
			if(beacon[i]!=null)
			{
				address[index++] = beacon[i].getPtr();
			}
		}
		// Native code is called even when address is empty, and the handle of group is passed as
		// it is, including 0.
		this.matchPtr = getMatchResult(address,group.getPtr());
	}
	//析构函数
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(this.matchPtr!=0)
		{
			deleteMatchResult(this.matchPtr);
			this.matchPtr = 0;
		}
	}
	public Match copySelf()
	{
		Match match = new Match(0);
		if(this.matchPtr!=0)
		{
			// The copy gets its own native result handle, which its finalize deletes on its own.
			match.matchPtr = copyConstructor(this.matchPtr);
		}
		return match;
	}
	public float getDistance()
	{
		if(this.matchPtr!=0)
		{
			return getDistance(this.matchPtr);
		}
		else
		{
			return -1f;
		}
	}
	public double getLatitude()
	{
		if(this.matchPtr!=0)
		{
			return getLatitude(this.matchPtr);
		}
		else
		{
			return -1d;
		}
	}
	public double getLongtitude()
	{
		if(this.matchPtr!=0)
		{
			return getLongitude(this.matchPtr);
		}
		else
		{
			return -1d;
		}
	}
	public String getKey()
	{
		if(this.matchPtr!=0)
		{
			byte[] cBuf = getKey(this.matchPtr);
			if(cBuf!=null)
			{
				try {
					// The key bytes from native code are decoded as GBK. A null array gives null.
					return new String(cBuf,"GBK");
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
	public float getRate()
	{
		if(this.matchPtr!=0)
		{
			return getMatchRate(this.matchPtr);
		}
		else
		{
			return -1f;
		}
	}
	/**
	 * 判断当前beacons的与给定beacon地址组的契合度大小
	 * @param beacons
	 * @param controlAddress 对照的beacon地址数组
	 * @return 返回0到1之间的一个数，0表示完全无关，1表示完全契合
	 */
	public static float getContainBeaconsSimirity(LiBeaconData[] beacons,int[] controlAddress)
	{
		// Drops null beacons before the native call. controlAddress is passed unchanged and must
		// already hold raw beacon handles.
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
		for(int i=0;i<beacons.length;i++)
		{
			if(beacons[i]!=null)
			{
				address[index++] = beacons[i].getPtr();
			}
		}
		// With no non-null beacons the result is 0f, meaning no match, and native code is not
		// called.
		if(lenth!=0)
		{
			return getContainBeaconsDegree(address,controlAddress);
		}
		else
		{
			return 0f;
		}
	}
	/**
	 * 判断当前beacons的与组beacons组是否在同一个打印点中
	 * @param beacons
	 * @param group
	 * @return true表示在同一个打印机点中，false表示不在同一个打印机点中
	 */
	public static boolean isContainPrint(LiBeaconData[] beacons,BluetoothPointManagerGroup group)
	{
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
		for(int i=0;i<beacons.length;i++)
		{
			if(beacons[i]!=null)
			{
				address[index++] = beacons[i].getPtr();
			}
		}
		if(lenth!=0)
		{
			// With no non-null beacons this returns false without calling native code. group must
			// be non-null.
			return isContainPrint(address,group.getPtr());
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 返回其中一元素Beacon全部包含在另一个类全部的beacon节点的契合度
	 * @param beacons0 一组beacon节点数
	 * @param beacons1 包含的beacon节点数
	 * @return 返回结果0到1之间的一个数，数值越大，契合度就越大，为1表示完全拥有，0表示完全没有
	 */
	public static float getBeaconsWithOtherBecaonsRate(LiBeaconData[] beacons0,LiBeaconData[] beacons1)
	{
		// Either array being null or empty gives 0f. Arrays with only null elements still reach
		// native code as empty handle arrays.
		if(beacons0!=null && beacons1!=null && beacons0.length>0 && beacons1.length>0)
		{
			int lenth = 0;
			for(int i=0;i<beacons0.length;i++)
			{
				if(beacons0[i]!=null)
				{
					lenth++;
				}
			}
			int []address0 = new int[lenth];
			int index = 0;
			for(int i=0;i<beacons0.length;i++)
			{
				if(beacons0[i]!=null)
				{
					address0[index++] = beacons0[i].getPtr();
				}
			}
			
			// The counter and index are reset so the same two-pass packing can be applied to
			// beacons1.
			lenth = 0;
			for(int i=0;i<beacons1.length;i++)
			{
				if(beacons1[i]!=null)
				{
					lenth++;
				}
			}
			int []address1 = new int[lenth];
			index = 0;
			for(int i=0;i<beacons1.length;i++)
			{
				if(beacons1[i]!=null)
				{
					address1[index++] = beacons1[i].getPtr();
				}
			}
			
			return getBeaconsWithOtherRate(address0,address1);
		}
		
		return 0f;
	}
}
