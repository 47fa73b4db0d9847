/*
 * Hosts a map's floor switcher: a 50dp strip of floors with a toggle button centred below it.
 * showMap requests data for one key through callGetDataListener, passing mapDataRecvListener as
 * the reply target. onRecvList then takes the first sublist as the floor set and requests all of
 * its keys. onRecvData picks which floor to show and refreshes the strip. Picking a floor in the
 * strip updates currentDataInfo and the button image, then reports the floor's keys. Every data
 * callback is also forwarded to the customer listener when one is set.
 */
package com.zalmevex.mapview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.utils.DrawableUtil;
import com.zalmevex.mapview.util.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FloorView2 extends RelativeLayout{
	/**
	 * While this is null, getData does nothing, so showMap and onRecvList load nothing.
	 */
	private FloorMapViewCallGetData2 callGetDataListener;
	MapView.LMap lMap  ;
	FloorListView2 floorListView;
	Button floorChangeButton;
	DisplayMetrics dm = new DisplayMetrics();
	MapDataUtil20.DataInfo currentDataInfo;
	 FloorItem floorItems;
	 
	 FloorMapView2.OnChangeDataKeysListener onChangeDataKeysListener;
	@SuppressLint("UseSparseArrays")
	ArrayList<MapDataUtil20.DataInfo> infos = new ArrayList<MapDataUtil20.DataInfo>();
	/**
	 * Set by showMap and cleared by the next floor change, which hides the strip if there is at
	 * most one floor.
	 */
	boolean first = false;
	MapDataUtil20.OnRecvDataLitener customerMapDataReciveListener;
	/**
	 * Compared case-insensitively against each floor's dataKeys in onRecvData.
	 */
	String defaultDataKeys = null;
	/**
	 * Applied as the map centre on every onRecvData. showMap and the one-argument showDataKeys
	 * clear it.
	 */
	double startLonlat[] = null;

	/**
	 * Passed to callGetData. Progress, message and end callbacks go to the customer listener if
	 * one is set, otherwise to lMap's progress display.
	 */
	MapDataUtil20. OnRecvDataLitener mapDataRecvListener = new MapDataUtil20.OnRecvDataLitener() {
		

		@Override
		public void onRecvList(ArrayList<MapDataUtil20.DataInfo> dataInfos,
				ArrayList<ArrayList<MapDataUtil20.DataInfo>> subList) {
			// Only the first sublist becomes the floor set. The full lists still reach the
			// customer listener unchanged.
			infos = subList.get(0);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < infos.size(); i++) {
				
				list.add(infos.get(i).dataKeys);
			}
			// The keys of every floor are requested in one call, before the customer listener is
			// told.
			getData(list);
			if (customerMapDataReciveListener != null) {
				customerMapDataReciveListener.onRecvList(dataInfos, subList);
			}

		}
		
		@Override
		public void onRecvData(ArrayList<MapDataUtil20.DataInfo> dataInfos, Object data) {
			if (customerMapDataReciveListener != null) {
				customerMapDataReciveListener.onRecvData(dataInfos, data);
			}
			// Requires at least two values. A shorter array leaves the centre unchanged.
			if (startLonlat != null &&startLonlat.length>=2) {
			lMap.setMapCenter(startLonlat);
			}
			int showIndex = 0;
			// without a default, show the floor with the lowest third data key
			if(defaultDataKeys==null&&infos.size()>1){
				// For keys "a,b,3", "a,b,1", "a,b,2" the third fields are 3, 1, 2, so min ends at
				// 1 and showIndex at 1. A parse failure stops the scan and keeps the index found
				// so far.
				try {
					int min =Integer.valueOf( infos.get(0).dataKeys
							.split(",")[2]);
					for (int i = 1; i < infos.size(); i++) {
						int value = Integer.valueOf(infos.get(i).dataKeys.split(",")[2]);
						if (value < min) {
							min = value;
							showIndex = i;
						}
					}
				} catch (Exception e) {

				}
			}else if(defaultDataKeys!=null){
				// The first case-insensitive match wins. With no match, the first floor (index 0)
				// is shown.
				for (int i = 0; i < infos.size(); i++) {
					if(defaultDataKeys.equalsIgnoreCase(infos.get(i).dataKeys)){
						showIndex = i;
						break;
					}
				}
			}
			floorListView.refreshFloors(infos,showIndex);

		}
		

		@Override
		public void onRecvEnd(ArrayList<String> keysList, int status) {
			// The progress display is hidden only when no customer listener takes the end event.
			if (customerMapDataReciveListener != null) {
				customerMapDataReciveListener.onRecvEnd(keysList, status);
			} else {
			lMap.showProgressAsync(false);
			}

		}

		@Override
		public void asyncProgress(float progress) {
			if (customerMapDataReciveListener != null) {
				customerMapDataReciveListener.asyncProgress(progress);
			} else {
				lMap.setProgressAsync(progress);
			}

		}

		@Override
		public void asyncStringMessage(String message) {
			if (customerMapDataReciveListener != null) {
				customerMapDataReciveListener.asyncStringMessage(message);
			} else {
				lMap.setProgressMessageAsync(message);
			}

		}

		@Override
		public Object asyncRecvData(ArrayList<MapDataUtil20.DataInfo> dataInfos,
				ArrayList<MapData> datas) {
			// Without a customer listener no processed result is produced.
			if (customerMapDataReciveListener != null) {
				return customerMapDataReciveListener.asyncRecvData(dataInfos, datas);
			}
			
			return null;
		}
	};

	public FloorView2(Context context) {
		super(context);
	}
	
	public FloorView2(Context context,MapView.LMap lMap) {
		super(context);
		this.lMap = lMap;
		init();
	}

	final void getData(ArrayList<String> dataKeys) {
		if (callGetDataListener != null) {
			callGetDataListener.callGetData(mapDataRecvListener, dataKeys);
		}
	}

	/**
	 * Display metrics are read first because the strip height and button size scale with density.
	 */
	private void init() {
		floorItems = new FloorItem();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);

		RelativeLayout.LayoutParams floorListViewLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (50 * dm.density));
		floorListViewLayoutParam.alignWithParent = true;
		floorListViewLayoutParam.leftMargin = 0;
		floorListViewLayoutParam.topMargin = 0;
		floorListView = new FloorListView2(getContext());
		// An id is needed so the button's BELOW rule can refer to the strip.
		floorListView.setId(10);
		floorListView.setLayoutParams(floorListViewLayoutParam);
		
		floorListView.setOnFloorChangeListener(new FloorListView2.OnFloorChangeListener() {
			
			@Override
			public void onFloorChange(int index) {
				// currentDataInfo and the button image are only updated when a change listener is
				// set.
				if(onChangeDataKeysListener!=null){
				MapDataUtil20.DataInfo info = infos.get(index);
				currentDataInfo = info;
				// The button is 80dp wide and its bitmap 80dp by 20dp. At density 2 that is 160 by
				// 40 pixels, laid out 80 pixels tall.
				int iconW = (int)(80*dm.density);
				Bitmap bimap = ImageUtil.createTopTextBitmap(info.name, 0xFF0000FF, 0xEEEEEEEE, iconW, iconW/4);
				floorChangeButton.setBackgroundDrawable(DrawableUtil.createDrawable(bimap, bimap));
				
					onChangeDataKeysListener.onChangeDataKeys(info.dataKeys);
				}
				// Runs for the first change after showMap, whether or not a change listener is
				// set.
				if (first) {
					if (floorListView.infos.size() <=1) {
						disapear();
					}
					first = false;
				}
			}
		});
		addView(floorListView);
		
		int iconW = (int)(80*dm.density);
		// The button shows "..." until a floor change replaces its image.
		Bitmap bimap = ImageUtil.createTopTextBitmap("...", 0xFF0000FF, 0xEEEEEEEE, iconW, iconW/4);
		
		floorChangeButton = new Button(getContext());
		floorChangeButton.setBackgroundDrawable(DrawableUtil.createDrawable(bimap, bimap));
		RelativeLayout.LayoutParams floorChangeButtonLayoutParam = new RelativeLayout.LayoutParams(iconW,iconW/2);
		floorChangeButtonLayoutParam.addRule(RelativeLayout.BELOW,floorListView.getId());
		floorChangeButtonLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		floorChangeButton.setLayoutParams(floorChangeButtonLayoutParam);
		this.setGravity(Gravity.CENTER_HORIZONTAL); 
		addView(floorChangeButton);
		floorChangeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GONE is the hidden state set by disapear, so the button toggles between show and
				// disapear.
				if (floorListView.getVisibility() == View.GONE) {
					show();
				} else {
					disapear();
				}
				
			}
		});
	}

	
	void disapear(){
		// Moves the strip and button up by the strip's height over 100 ms. The strip stays visible
		// until the animation ends.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
				-floorListView.getHeight());
		ta.setDuration(100);
		
		floorListView.startAnimation(ta);
		floorChangeButton.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Only the strip is hidden. The button stays visible after its slide.
				floorListView.setVisibility(View.GONE);

			}
		});
	}
	
	
	MapDataUtil20.DataInfo getCurrentDataInfo(){
		return currentDataInfo;
	}
	
	boolean isVisible(){
		// Only VISIBLE counts as visible. INVISIBLE and GONE both return false.
		return floorListView.getVisibility() == View.VISIBLE;
	}
	
	void setCallGetDataListener(FloorMapViewCallGetData2 callGetDataListener){
		this.callGetDataListener = callGetDataListener;
	}

	public void setCurrentDataInfo(MapDataUtil20.DataInfo currentDataInfo) {
		this.currentDataInfo = currentDataInfo;
	}
	
	void setOnChangeDataKeysListener(FloorMapView2.OnChangeDataKeysListener onChangeDataKeysListener){
		this.onChangeDataKeysListener = onChangeDataKeysListener;
	}
	
	void setRecvDatListener(MapDataUtil20.OnRecvDataLitener customerReciveListener){
		this.customerMapDataReciveListener = customerReciveListener;
	}

	void show() {
		// The strip is made visible before the reverse slide starts, so the slide can be drawn.
		floorListView.setVisibility(View.VISIBLE);

		TranslateAnimation ta = new TranslateAnimation(0, 0,
				-floorListView.getHeight(), 0);
		ta.setDuration(100);
		floorListView.startAnimation(ta);
		floorChangeButton.startAnimation(ta);

	}
	
	boolean showDataKeys(String dataKeys){
		// Clearing the start point keeps later data replies from recentring the map.
		startLonlat = null;
		return	floorListView.showDataKeys(dataKeys);
	}
	
	boolean showDataKeys(String dataKeys,double startLoanlat[]){
		this.startLonlat = startLoanlat;
		return	floorListView.showDataKeys(dataKeys);
	}
	
	/**
	 * The single key loads the floor list. The reply in onRecvList then requests data for every
	 * floor.
	 */
	void showMap(String dataKeys,String defaultDataKeys) {
		this.defaultDataKeys = defaultDataKeys;
		first = true;
		startLonlat = null;
		ArrayList<String> list = new ArrayList<String>();
		list.add(dataKeys);
		getData(list);
	 
	}
	

	/**
	 * Stores labels and lines by floor code and then by type. Adds with a null argument are
	 * ignored, and missing inner maps and lists are created on first use.
	 */
	class FloorItem {
		HashMap<String, HashMap<String, ArrayList<MapLabel>>> labels = new HashMap<String, HashMap<String, ArrayList<MapLabel>>>();
		HashMap<String, HashMap<String, ArrayList<MapLine>>> lines = new HashMap<String, HashMap<String, ArrayList<MapLine>>>();

		void addLabel(String floorCode, String type, MapLabel label) {
			if(label==null||floorCode==null||type==null){
				return;
			}
			if (!labels.containsKey(floorCode)) {
				labels.put(floorCode, new HashMap<String, ArrayList<MapLabel>>());
			}
			if (!labels.get(floorCode).containsKey(type)) {
				labels.get(floorCode).put(type, new ArrayList<MapLabel>());
			}
			
			// Duplicates are kept, so adding the same label twice stores it twice.
			labels.get(floorCode).get(type).add(label);

		}

		void addLine(String floorCode, String type, MapLine line) {
			if(line==null||floorCode==null||type==null){
				return;
			}
			if (!lines.containsKey(floorCode)) {
				lines.put(floorCode, new HashMap<String, ArrayList<MapLine>>());
			}
			if (!lines.get(floorCode).containsKey(type)) {
				lines.get(floorCode).put(type, new ArrayList<MapLine>());
			}
			
			
			lines.get(floorCode).get(type).add(line);

		}
		
		void clearLabels(){
			labels.clear();
		}
		
		/**
		 * An unknown floor code is ignored.
		 */
		void clearLabels(String floorCode){
			if (labels.containsKey(floorCode)) {
				labels.remove(floorCode);
			}	
		}
		
		/**
		 * Removes one type for one floor and leaves the floor's other types in place.
		 */
		void clearLabels(String floorCode,String type){
			if (labels.containsKey(floorCode)) {
				if (labels.get(floorCode).containsKey(type)) {
					labels.get(floorCode).remove(type);	
				}
				
			}
		}
		
		
		void clearLines(){
			lines.clear();
		}
		
		
		void clearLines(String floorCode){
			if (lines.containsKey(floorCode)) {
				lines.remove(floorCode);
			}
		}
		
		/**
		 * Unknown floor codes or types are ignored.
		 */
		void clearLines(String floorCode,String type){
			if (lines.containsKey(floorCode)) {
				if (lines.get(floorCode).containsKey(type)) {
					lines.get(floorCode).remove(type);
				}
				
			}
		}
		
		
		/**
		 * Builds a new list from all types of the floor, in HashMap iteration order. An unknown
		 * floor gives an empty list.
		 */
		ArrayList<MapLabel> getLabels(String floorCode) {
			ArrayList<MapLabel> list = new  ArrayList<MapLabel>();
			if (labels.containsKey(floorCode)) {
				HashMap<String, ArrayList<MapLabel>> labels2 = labels.get(floorCode);
			
				for (String type : labels2.keySet()) {
					list.addAll(labels2.get(type));
				}
				
			}
			return list;
		}

		/**
		 * Merges all line types of the floor into a new list. An unknown floor gives an empty
		 * list.
		 */
		ArrayList<MapLine> getLines(String floorCode) {
			ArrayList<MapLine> list = new  ArrayList<MapLine>();
			if (lines.containsKey(floorCode)) {
				HashMap<String, ArrayList<MapLine>> lines2 = lines.get(floorCode);
			
				for (String type : lines2.keySet()) {
					list.addAll(lines2.get(type));
				}
				
			}
			return list;
		}
	}

}
