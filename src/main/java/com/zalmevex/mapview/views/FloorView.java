/*
 * Puts a floor strip and a toggle button under it on top of an LMap, and turns floor data into map
 * content. showMap and floor changes ask callGetDataListener for data, passing
 * mapDataRecvListener. That listener either forwards each event to a custom listener or, when none
 * is set, drives the map itself. Through refreshMapUnitAsync it turns MapData into polygons,
 * models and texts. onRecvList picks the starting floor and hands the list to floorListView. A
 * floor change in that view fetches the chosen floor's data.
 */
package com.zalmevex.mapview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapController.MapCalculator;
import com.zalmevex.mapview.cobject.MapController.MapInitStruct;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapData.SingleData;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil.DataInfo;
import com.zalmevex.mapview.util.datautil.MapDataUtil.OnRecvDataLitener;
import com.zalmevex.mapview.util.utils.DrawableUtil;
import com.zalmevex.mapview.util.utils.ImageUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

public class FloorView extends RelativeLayout{
	/* package */FloorListView floorListView;
	/* package */Button floorChangeButton;
	/**
	 * Supplies the data for a key; getData does nothing until it is set.
	 */
	private FloorMapViewCallGetData callGetDataListener;//回调获取数据
	@SuppressLint("UseSparseArrays")
	ArrayList<DataInfo> infos=new ArrayList<DataInfo>();
	LMap lMap;
	/**
	 * Set by showMap so that only the first floor change after it can hide a one-floor strip.
	 */
	boolean first=false;
	OnRecvDataLitener customerMapDataReciveListener;
	/**
	 * Data key of the floor to select after showMap; null means pick the lowest floor.
	 */
	String defaultDataKeys=null;
	/**
	 * Centre to apply when the next floor data arrives; showDataKeys and showMap set or clear it.
	 */
	double[] startLonlat;
	boolean useFloorItems=false;
	FloorItem floorItems;
	DataInfo currentDataInfo;
	/**
	 * Builds the child views at once, so lMap must not be null here.
	 */
	public FloorView(Context context,LMap lMap){
		super(context);
		this.lMap=lMap;
		init();
	}
	/**
	 * Creates no children and sets no map; init runs only from the other constructor.
	 */
	public FloorView(Context context){
		super(context);
		
	}
	/**
	 * Reads the whole capacity from position 0 and resets the position to 0 afterwards. The +""
	 * turns a null result into the text "null", which is why callers compare names with "null". A
	 * null or empty buffer, or an unknown encoding, gives "null".
	 */
	private String getByteBufferString(ByteBuffer byteBuffer,String encode){
		String result=null;
		if(byteBuffer!=null&&byteBuffer.capacity()>0){
			byte array[]=new byte[byteBuffer.capacity()];
			byteBuffer.position(0);
			byteBuffer.get(array );
			byteBuffer.position(0);
			try {
				result=new String(array, encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result+"";
	}

	/* package */final void getData(String dataKeys){
		if(callGetDataListener!=null){
			callGetDataListener.callGetData(mapDataRecvListener, dataKeys);
		}
	}
	/**
	 * Each event goes to customerMapDataReciveListener when one is set; otherwise the map shows
	 * progress and the data is built by refreshMapUnitAsync. onRecvData and onRecvList also update
	 * this view in both cases.
	 */
	OnRecvDataLitener mapDataRecvListener=new OnRecvDataLitener(){

		@Override
		public void asyncProgress(float progress){
			if(customerMapDataReciveListener!=null){
				customerMapDataReciveListener.asyncProgress(progress);
			}else{
				lMap.setProgressAsync(progress);
			}
		}

		@Override
		public Object asyncRecvData(DataInfo dataInfo,MapData recvdata){
			// Without a custom listener this stays null, and that null is what the later
			// onRecvData receives as its result.
			Object result=null;
			if(customerMapDataReciveListener!=null){
				result=customerMapDataReciveListener.asyncRecvData(dataInfo,recvdata);
			}else{
				refreshMapUnitAsync(recvdata, dataInfo);
			}
			return result;
		}

		@Override
		public void asyncStringMessage(String message){
			if(customerMapDataReciveListener!=null){
				customerMapDataReciveListener.asyncStringMessage(message);
			}else{
				lMap.setProgressMessageAsync(message);
			}
		}

		@Override
		public void onRecvData(DataInfo dataInfo,Object result){
			// Centres only when showDataKeys gave a lon/lat of at least two values.
			if(startLonlat!=null&&startLonlat.length>=2){
				lMap.setMapCenter(startLonlat);
			}
			currentDataInfo=dataInfo;
			// Relabels the button with the floor name, drawn at the button's current width with
			// text a quarter of that size.
			float size=floorChangeButton.getWidth();
			Bitmap bitmap=ImageUtil.createTopTextBitmap(dataInfo.name, Color.BLUE, 0xEEEEEEEE, size,size/4);
			floorChangeButton.setBackgroundDrawable(DrawableUtil.createDrawable(bitmap, bitmap));
			// Labels and lines stored in floorItems under this floor's dataKeys replace the map's
			// current ones.
			if(useFloorItems){
				lMap.refreshMapLabelsAsync(floorItems.getLabels(dataInfo.dataKeys));
				lMap.refreshMapLinesAsync(floorItems.getLines(dataInfo.dataKeys));
			}
			if(customerMapDataReciveListener!=null){
				customerMapDataReciveListener.onRecvData(dataInfo,result);
			}
		}

		@Override
		public void onRecvEnd(String message,int code){
			if(customerMapDataReciveListener!=null){
				customerMapDataReciveListener.onRecvEnd(message, code);
			}else{
				lMap.showProgressAsync(false);
			}
		}

		@Override
		public void onRecvList(DataInfo defaultDataInfo,ArrayList<DataInfo> list){
			infos=list;
			int newFloor=0;
			// Auto choice when no key was requested: the third comma field of dataKeys is read as
			// a floor number, and the lowest wins. For keys "a,b,3" and "a,b,-1" it picks index 1.
			// A parse failure stops the scan and keeps the best index found so far.
			if(defaultDataKeys==null&&list.size()>1){
				//如果是自动选择，那么就选取楼层最低的一个; 
				int lowFloor=0;
				try{
					lowFloor=Integer.valueOf(list.get(0).dataKeys.split(",")[2]);
					for(int i=1;i<list.size();i++){
						int tmpFloor=Integer.valueOf(list.get(i).dataKeys.split(",")[2]);
						if(tmpFloor<lowFloor){
							newFloor=i;
							lowFloor=tmpFloor;
						}
					}
				}catch(Exception e){
				}
			}else if(defaultDataKeys!=null){
				// Case-insensitive match on the requested key; with no match index 0 stays
				// selected.
				for(int i=0;i<list.size();i++){
					if(defaultDataKeys.equalsIgnoreCase(list.get(i).dataKeys)){
						newFloor=i;
						break;
					}
				}
			}
			floorListView.refreshFloors(list, newFloor);
			if(customerMapDataReciveListener!=null){
				customerMapDataReciveListener.onRecvList(defaultDataInfo,list);
			}
		}

	};

	private void init(){
		floorItems=new FloorItem();
		DisplayMetrics dm=new DisplayMetrics();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// The strip spans the full width at 50dp high.
		RelativeLayout.LayoutParams floorListViewLayoutParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*dm.density));
		floorListViewLayoutParam.alignWithParent=true;
		floorListViewLayoutParam.leftMargin=0;
		floorListViewLayoutParam.topMargin=0;
		floorListView=new FloorListView(getContext());
		// The id lets the button be placed below the strip.
		floorListView.setId(10);
		floorListView.setLayoutParams(floorListViewLayoutParam);
		floorListView.setOnFloorChangeListener(new FloorListView.OnFloorChangeListener(){

			@Override
			public void onFloorChange(int index){
				lMap.showProgressAsync(true);
				// Loads the chosen floor's data from infos at the same index.
				DataInfo dataInfo=infos.get(index);
				getData(dataInfo.dataKeys);
				// After showMap, a building with at most one floor hides the strip on its first
				// change.
				if(first){
					if(floorListView.infos.size()<=1){
						disapear();
					}
					first=false;
				}
			}
		});
		addView(floorListView);
		// The button is 80dp wide and 40dp high, with text at a quarter of the width; its text
		// stays "..." until onRecvData relabels it.
		int size=(int)(80*dm.density);
		Bitmap staticBitmap=ImageUtil.createTopTextBitmap("...", Color.BLUE, 0xEEEEEEEE, size,size/4);
		floorChangeButton=new Button(getContext());
		floorChangeButton.setBackgroundDrawable(DrawableUtil.createDrawable(staticBitmap, staticBitmap));
		RelativeLayout.LayoutParams floorChangeButtonLayoutParam=new RelativeLayout.LayoutParams(size,size/2);
		floorChangeButtonLayoutParam.addRule(RelativeLayout.BELOW,floorListView.getId());
		floorChangeButtonLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		floorChangeButton.setLayoutParams(floorChangeButtonLayoutParam);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(floorChangeButton);
		floorChangeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view){
				if(floorListView.getVisibility()==View.GONE){
					show();
				}else{
					disapear();
				}
			}
		});
	}
	/**
	 * Keeps labels and lines per floor: dataKeys → group key → list. Adding to an existing group
	 * appends, so duplicates are kept. Calls with null arguments are ignored.
	 */
	class FloorItem{
		void addLabel(String dataKeys,String labelKey,MapLabel label){
			if(label==null||dataKeys==null||labelKey==null){
				return;
			}
			if(!labels.containsKey(dataKeys)){
				labels.put(dataKeys, new HashMap<String, ArrayList<MapLabel>>());
			}
			if(!labels.get(dataKeys).containsKey(labelKey)){
				labels.get(dataKeys).put(labelKey, new ArrayList<MapLabel>());
			}
			labels.get(dataKeys).get(labelKey).add(label);
		}
		void addLine(String dataKeys,String lineKey,MapLine line){
			if(line==null||dataKeys==null||lineKey==null){
				return;
			}
			if(!lines.containsKey(dataKeys)){
				lines.put(dataKeys, new HashMap<String, ArrayList<MapLine>>());
			}
			if(!lines.get(dataKeys).containsKey(lineKey)){
				lines.get(dataKeys).put(lineKey, new ArrayList<MapLine>());
			}
			lines.get(dataKeys).get(lineKey).add(line);
		}
		void clearLabels(){
			labels.clear();
		}
		void clearLabels(String dataKeys){
			if(labels.containsKey(dataKeys)){
				labels.remove(dataKeys);
			}
		}
		void clearLabels(String dataKeys,String labelKey){
			if(labels.containsKey(dataKeys)&&labels.get(dataKeys).containsKey(labelKey)){
				labels.get(dataKeys).remove(labelKey);
			}
		}
		void clearLines(){
			lines.clear();
		}
		void clearLines(String dataKeys){
			if(lines.containsKey(dataKeys)){
				lines.remove(dataKeys);
			}
		}
		void clearLines(String dataKeys,String lineKey){
			if(lines.containsKey(dataKeys)&&lines.get(dataKeys).containsKey(lineKey)){
				lines.get(dataKeys).remove(lineKey);
			}
		}
		/**
		 * Flattens every group of one floor into a new list in HashMap order; an unknown floor
		 * gives an empty list.
		 */
		ArrayList<MapLabel> getLabels(String dataKeys){
			ArrayList<MapLabel> returnlabels=new ArrayList<MapLabel>();
			if(labels.containsKey(dataKeys)){
				HashMap<String, ArrayList<MapLabel>> mlabels=labels.get(dataKeys);
				for(String key:mlabels.keySet()){
					returnlabels.addAll(mlabels.get(key));
				}
			}
			return returnlabels;
		}
		ArrayList<MapLine> getLines(String dataKeys){
			ArrayList<MapLine> returnlines=new ArrayList<MapLine>();
			if(lines.containsKey(dataKeys)){
				HashMap<String, ArrayList<MapLine>> mlines=lines.get(dataKeys);
				for(String key:mlines.keySet()){
					returnlines.addAll(mlines.get(key));
				}
			}
			return returnlines;
		}
		HashMap<String,HashMap<String,ArrayList<MapLabel>>> labels=new HashMap<String,HashMap<String,ArrayList<MapLabel>>>();
		HashMap<String,HashMap<String,ArrayList<MapLine>>> lines=new HashMap<String,HashMap<String,ArrayList<MapLine>>>();

	}
	@SuppressLint("UseSparseArrays")
	/* package */final void refreshMapUnitAsync(MapData data,DataInfo dataInfo){
		MapInitStruct initStruct=lMap.createDefaultInitStruct();
		initStruct.mapRegion=data.mapRegion;
		initStruct.mapMoveBound=data.mapBound;
		initStruct.levelRegion=new int[]{1,7};
		lMap.setSkewRegion(-45);
		lMap.showProgressAsync(true);
		lMap.initMapView(initStruct);
		MapCalculator calculator=lMap.getMapCalculator();
		Paint regionPaint=new Paint();
		Paint linePaint=new Paint();
		regionPaint.setColor(0xff5566EE);
		linePaint.setColor(0xffFF77FF);
		regionPaint.setTextSize(12*lMap.getDensity());
		linePaint.setTextSize(15*lMap.getDensity());
		int totle=data.lineDatas.size()+data.polygonDatas.size()+data.modelDatas.size()+data.pointDatas.size();
		ArrayList<MapPolygon> list=new ArrayList<MapPolygon>();
		ArrayList<MapModel> models=new ArrayList<MapModel>();
		ArrayList<MapText> texts=new ArrayList<MapText>();
		HashMap<Byte,ArrayList<MapPolygon>> hashMap=new HashMap<Byte, ArrayList<MapPolygon>>();
		int real=0;
		for(int i=0;i<data.polygonDatas.size();i++){
			real++;
			lMap.setProgressAsync(real/(float)totle);
			SingleData singleData=data.polygonDatas.get(i);
			// The color buffer holds two native-order ints at byte offsets 0 and 4.
			singleData.color.order(ByteOrder.nativeOrder());
			MapPolygon polygon=new MapPolygon(singleData.pointData, calculator, singleData.color.getInt(0),singleData.color.getInt(4));
			String name=getByteBufferString(singleData.name, "utf-8");
			if(name!=null&&!name.equalsIgnoreCase("null")){
				texts.add(new MapText(name,polygon.centerWorld,regionPaint));
			}
			// A polygon whose other buffer is not empty is grouped by that buffer's first byte.
			// Polygons without it go straight into list, ahead of all grouped ones.
			if(singleData.other!=null&&singleData.other.capacity()>0){
				Byte key=singleData.other.get(0);
				if(!hashMap.containsKey(key)){
					hashMap.put(key, new ArrayList<MapPolygon>());
				}
				hashMap.get(key).add(polygon);
			}else{
				list.add(polygon);
			}
		}
		for(int i=0;i<data.modelDatas.size();i++){
			real++;
			lMap.setProgressAsync(real/(float)totle);
			SingleData singleData=data.modelDatas.get(i);
			singleData.color.order(ByteOrder.nativeOrder());
			int borderColor=singleData.color.getInt(0);
			int color=singleData.color.getInt(4);
			// Heights below 1 are raised to 1, so 0.5 becomes 1.
			float mheight=singleData.height>1?singleData.height:1;
			MapModel model=new MapModel(singleData.pointData, calculator, borderColor, color,mheight);
			models.add(model);
		}
		for(int i=0;i<data.lineDatas.size();i++){
			real++;
			lMap.setProgressAsync(real/(float)totle);
			SingleData singleData=data.lineDatas.get(i);
			singleData.color.order(ByteOrder.nativeOrder());
			// Lines are drawn as MapPolygon with only the first color, a 0 second color and the
			// line width; they share the grouping of polygons.
			MapPolygon polygon=new MapPolygon(singleData.pointData, calculator, singleData.color.getInt(0),0,singleData.width);
			if(singleData.other!=null&&singleData.other.capacity()>0){
				Byte key=singleData.other.get(0);
				if(!hashMap.containsKey(key)){
					hashMap.put(key, new ArrayList<MapPolygon>());
				}
				hashMap.get(key).add(polygon);
			}else{
				list.add(polygon);
			}
			String name=getByteBufferString(singleData.name, "utf-8");
			if(name!=null&&!name.equalsIgnoreCase("null")){
				texts.add(new MapText(name,polygon.centerWorld,linePaint));
			}
		}
		for(int i=0;i<data.pointDatas.size();i++){
			real++;
			lMap.setProgressAsync(real/(float)totle);
			SingleData singleData=data.pointDatas.get(i);
			ByteBuffer nameBuffer=singleData.other;
			nameBuffer.order(ByteOrder.nativeOrder());
			float[] point=new float[2];
			double[] lonlatOfPoint=new double[2];
			// pointData holds two native-order doubles, lon at offset 0 and lat at offset 8,
			// turned into world coordinates. Points add only a text.
			singleData.pointData.order(ByteOrder.nativeOrder());
			lonlatOfPoint[0]=singleData.pointData.getDouble(0);
			lonlatOfPoint[1]=singleData.pointData.getDouble(8);
			calculator.transformMapToWorld2f(lonlatOfPoint, point);
			String name=getByteBufferString(singleData.name, "utf-8");
			if(name!=null&&!name.equalsIgnoreCase("null")){
				MapText mapText=new MapText(name,point,regionPaint);
				texts.add(mapText);
			}
		}
		// Adds grouped shapes by key from 'A' to 'Z', so 'C' shapes follow 'A' shapes. Keys
		// outside that range are never added.
		for(byte i='A';i<='Z';i++){
			if(hashMap.containsKey(i)){
				list.addAll(hashMap.get(i));
			}
		}
		lMap.refreshMapPolygonsAsync(list);
		lMap.refreshMapModelsAsync(models);
		lMap.refreshMapTextsAsync(texts);
		lMap.showProgressAsync(false);
	}
	/* package */void disapear(){
		// Slides both views up by the strip's height over 100ms. Only the strip is set to GONE
		// when it ends; the button stays visible.
		TranslateAnimation transAnimation=new TranslateAnimation(0,0,0,-floorListView.getHeight());
		transAnimation.setDuration(100);
		floorListView.startAnimation(transAnimation);
		floorChangeButton.startAnimation(transAnimation);
		transAnimation.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation){
				floorListView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation){
			}

			@Override
			public void onAnimationStart(Animation animation){
			}
		});
	}
	/*package*/DataInfo getCurrentDataInfo(){
		return currentDataInfo;
	}
	/*package*/boolean isVisible(){
		return floorListView.getVisibility()==View.VISIBLE;
	}
	/*package*/void setCallGetDataListener(FloorMapViewCallGetData callGetDataListener){
		this.callGetDataListener=callGetDataListener;
	}
	/*package*/void setRecvDatListener(OnRecvDataLitener reciveListener){
		this.customerMapDataReciveListener=reciveListener;
	}
	/*package*/void setUseFloorItems(boolean use){
		useFloorItems=use;
	}
	/*package*/void show(){
		// Made visible first so the strip can be seen while it slides back down.
		floorListView.setVisibility(View.VISIBLE);
		TranslateAnimation transAnimation=new TranslateAnimation(0,0,-floorListView.getHeight(),0);
		transAnimation.setDuration(100);
		floorListView.startAnimation(transAnimation);
		floorChangeButton.startAnimation(transAnimation);
	}
	/*package*/boolean showDataKeys(String dataKeys){
		// Clears any earlier centre so the new floor keeps the current view.
		startLonlat=null;
		return floorListView.showDataKeys(dataKeys);
	}
	/*package*/boolean showDataKeys(String dataKeys,double[] lonlat){
		startLonlat=lonlat;
		return floorListView.showDataKeys(dataKeys);
	}
	/*package*/void showMap(String pid,String dataKeys){
		// Stores the wanted floor and the first flag before requesting, since onRecvList and
		// onFloorChange read them when the answer comes. The pid is passed on as the data key.
		defaultDataKeys=dataKeys;
		first=true;
		startLonlat=null;
		getData(pid);
	}

}
