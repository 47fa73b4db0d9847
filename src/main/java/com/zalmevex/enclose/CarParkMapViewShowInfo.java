/*
 * Describes what the car-park map should do and which data it carries, packed as bit flags in
 * type. The ACTION_ bits in the low byte choose behaviours, and the ATTR_ bits from 16 to 21 mark
 * which fields are filled. Static factories build the common combinations. The navigate, animate
 * and set checks also require that createActionInfo can resolve a target.
 */
package com.zalmevex.enclose;

import android.content.Context;

import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.data.SQLiteData;

/**
 * 用于记录、再停车场地图中显示的信息
 */
public class CarParkMapViewShowInfo {
	
	//导航
	public static final int ACTION_NAVIGATE = 0x01;
	//将地图移动到指定地点
	public static final int ACTION_ANIMATE_TO = 0x02;
	//将指定地点设为起始点
	public static final int ACTION_SET_TO = 0x04;
	//显示基本的搜索结果列表
	public static final int ACTION_SHOW_SEARCH = 0x10;
	//标注车位的位置
	public static final int ACTION_CARBERTH_LATBEL = 0x20;
	//在搜索的停车场里显示记住的车位位置
	public static final int ACTION_REMEMBER_ONLY = 0x40;
	//在搜索到的停车场里寻找记住的车位
	public static final int ACTION_FIND_REMEMBERED = 0x80;
	//自动导航
	public static final int ACTION_GUID_ROAD = 0x08;

	/**
	 * These flags start at bit 16, so they never overlap the action bits 0x01 to 0x80.
	 */
	public static final int ATTR_POINT = 1<<16;		//有导航点
	public static final int ATTR_FLOOR_ID = 1<<17;	//有楼层id
	public static final int ATTR_CARBERTH_ID = 1<<18;//有车位id
	public static final int ATTR_DATA_KEYS = 1<<20;	//有dataKeys
	public static final int ATTR_SINGLE_PARK = 1<<19;//有停车场信息
	public static final int ATTR_ROOT_DATA_KEYS = 1<<21;//有根dataKeys

	public int carberthid;
	public int floorid;
	public String dataKeys;
	public String rootDataKeys;
	public CarParkDataList.SinglePark singlepark;
	public double[] point;
	public int type;

	public boolean needNavigation(){
        return (type & ACTION_NAVIGATE)!=0&&createActionInfo()!=null;
    }
	
	public boolean needAnimateTo(){
		return (type & ACTION_ANIMATE_TO)!=0&&createActionInfo()!=null;
	}
	
	public boolean needSetTo(){
		return (type & ACTION_SET_TO)!=0&&createActionInfo()!=null;
	}

	public boolean needShowSearch(){
		return (type & ACTION_SHOW_SEARCH)!=0;
	}
	
	public boolean isRememberOnly(){
		return (type & ACTION_REMEMBER_ONLY)!=0;
		
	}
	
	public boolean isFindRemembered(){
		return (type & ACTION_FIND_REMEMBERED)!=0;
	}
	
	/**
	 * A point takes precedence over a berth id, and carberthid is -1 when neither flag is set.
	 * Without ATTR_DATA_KEYS the result is null unless a berth id is present. For example,
	 * ATTR_POINT alone gives null, while ATTR_CARBERTH_ID with ATTR_DATA_KEYS fills both
	 * carberthid and dataKeys.
	 */
	private ActionInfo createActionInfo(){
		ActionInfo actionInfo = new ActionInfo();
		actionInfo.carberthid = -1;
		if((type & ATTR_POINT)!=0){
			actionInfo.point = point;
		}else if((type & ATTR_CARBERTH_ID)!=0){
			actionInfo.carberthid = carberthid;
		}
		if((type & ATTR_DATA_KEYS)!=0){
			actionInfo.dataKeys = dataKeys;
		}else if(actionInfo.carberthid<0){
			actionInfo = null;
		}
		return actionInfo;
	}

	/**
	 * Builds a new object on every call, so changes to the returned info do not affect this
	 * object.
	 */
	public ActionInfo getAcionInfo(){
		return createActionInfo();
	}

	/**
	 * For car park id 12, rootDataKeys becomes "ALL,12"; no action bit is set, so every check
	 * method returns false.
	 */
	public static CarParkMapViewShowInfo createShowInfo(CarParkDataList.SinglePark sp){
		CarParkMapViewShowInfo result = new CarParkMapViewShowInfo();
		result.singlepark = sp;
		result.rootDataKeys = ("ALL,"+sp.carparkid);
		result.type = ATTR_SINGLE_PARK|ATTR_ROOT_DATA_KEYS;
		return result;
	}


	public static CarParkMapViewShowInfo createShowInfo(CarParkDataList.SinglePark sp,int carberthid){
		CarParkMapViewShowInfo result = new CarParkMapViewShowInfo();
		result.singlepark = sp;
		result.rootDataKeys = ("ALL,"+sp.carparkid);
		result.carberthid = carberthid;
		result.type = ACTION_CARBERTH_LATBEL|ATTR_SINGLE_PARK|ATTR_CARBERTH_ID|ATTR_ROOT_DATA_KEYS;
		return result;
	}

	/**
	 * Returns null when SQLite holds no remembered berth. Otherwise the flags let needNavigation
	 * return true with both the berth id and the data keys.
	 */
	public static CarParkMapViewShowInfo createShowInfoNavigateToRememberCarberth(Context context){
		SQLiteData data = new SQLiteData(context);
		SQLiteData.RememberCarBerthInfo info = data.getRememberCarberth();
		if(info==null){
			return null;
		}else{
			CarParkMapViewShowInfo result = new CarParkMapViewShowInfo();
			result.singlepark = info.sp;
			result.rootDataKeys = ("ALL,"+result.singlepark.carparkid);
			result.dataKeys = info.dataKeys;
			result.carberthid = info.carberthID;
			result.type = ACTION_NAVIGATE|ATTR_CARBERTH_ID|ATTR_SINGLE_PARK|ATTR_DATA_KEYS|ATTR_ROOT_DATA_KEYS;
			return result;
		}
	}

	/**
	 * "ALL,12" gives carparkid 12; a non-numeric second field throws NumberFormatException, and a
	 * string without a comma throws ArrayIndexOutOfBoundsException.
	 */
	public static CarParkMapViewShowInfo createShowInfo(String dataKeysRoot){
		if(dataKeysRoot==null){
			return null;
		}
		CarParkMapViewShowInfo result = new CarParkMapViewShowInfo();
		result.singlepark = new CarParkDataList.SinglePark();
		result.singlepark.carparkid = Integer.valueOf(dataKeysRoot.split(",")[1]);
		result.singlepark.name = "";
		result.rootDataKeys = dataKeysRoot;
		result.type = ATTR_ROOT_DATA_KEYS;
		return result;
	}

	/**
	 * A non-static inner class, so each instance is tied to the CarParkMapViewShowInfo that
	 * created it.
	 */
	public class ActionInfo{
		public int carberthid;
		public double[] point;
		public String dataKeys;
	}
}
