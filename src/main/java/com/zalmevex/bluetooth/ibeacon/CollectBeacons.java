/*
 * Tallies the iBeacons that a BeaconSearch reports while collection is on, keeping a count of
 * sightings and a running RSSI sum for each distinct major/minor pair. Each search result, and
 * each search error, is passed on to the delegate, so the delegate must be set before results
 * arrive. startCollect clears the tallies and starts the search, and stopCollect detaches the
 * listener and stops it. getCollectedBeacons turns the tallies into one entry per pair with its
 * mean RSSI.
 */
package com.zalmevex.bluetooth.ibeacon;

import com.zalmevex.bluetooth.cobject.LiBeaconData;
import com.zalmevex.bluetooth.ibeacon.BeaconSearch.BeaconSearchCallback;
import com.zalmevex.bluetooth.ibeacon.iBeaconClass.iBeacon;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CollectBeacons {
	/**
	 * Wall-clock time in milliseconds, set each time startCollect runs.
	 */
	public long mStartTime;
	
	public interface CollectBeaconsCallback {
		public void onGetCollectResult(int lableCount,List<iBeacon> newLables);
	}

	BeaconSearch sc = new BeaconSearch();
	public CollectBeaconsCallback delegate;
	
	/**
	 * Three parallel vectors share one index: entry j holds {major, minor}, that pair's sighting
	 * count and its summed RSSI, so every append or clear must touch all three.
	 */
	Vector<int[]> mAllLables = new Vector<int[]>();
	Vector<Integer> mObjCounts = new Vector<Integer>();
	Vector<Integer> mObjRssis = new Vector<Integer>();
	BeaconSearchCallback scBack = new BeaconSearchCallback(){

		@Override
		public void onGetBeaconSeaarchResult(ArrayList<iBeacon> beaconlist) {
			// When not collecting, the raw list is forwarded with a count of 0 and nothing is
			// tallied.
			if( !isCollect ){
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.add(0);
				delegate.onGetCollectResult(0, beaconlist);
				return;
			}
			
			// A pair listed twice in one batch is counted twice.
			for( int i = 0 ; i < beaconlist.size() ; i++ ){
				iBeacon curb = beaconlist.get(i);
				if( mAllLables.size() != 0 ){
					// Linear search for the pair; the else-if on the last index appends a new
					// entry when nothing matched. For example, with only (1,2) stored, beacon
					// (1,3) fails at j=0, which is the last index, so it is appended and the break
					// stops the loop from seeing the grown size.
					for( int j = 0 ; j < mAllLables.size() ; j++ ){
						int[] label = mAllLables.get(j);
						if( curb.major == label[0] && curb.minor == label[1] ){
							int count = mObjCounts.get(j);
							mObjCounts.set(j, (count+1));
							int rssi = mObjRssis.get(j);
							mObjRssis.set(j, curb.rssi + rssi);
							break;
						}else if( j == mAllLables.size()-1 ){
							int[] addlabel = new int[2];
							addlabel[0] = curb.major;
							addlabel[1] = curb.minor;
							mAllLables.add(addlabel);
							mObjCounts.add(1);
							mObjRssis.add(curb.rssi);
							break;
						}
					}
				}else{
					int[] label = new int[2];
					label[0] = curb.major;
					label[1] = curb.minor;
					mAllLables.add(label);
					mObjCounts.add(1);
					mObjRssis.add(curb.rssi);
				}
			}
			// The count passed on is the number of distinct pairs since startCollect, not the size
			// of this batch.
			delegate.onGetCollectResult(mAllLables.size(), beaconlist);	
		}

		@Override
		public void onGetBeaconSearchError(int errorCode,String errorInfo) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(errorCode);
			// On error, the error code takes the count's place and the list is null.
			delegate.onGetCollectResult(errorCode, null);
			return;
		}
		
	};
	
	boolean isCollect;
	
	public CollectBeacons(){
		
		if( sc != null ){
			sc.addListener(scBack);
		}
		isCollect = false;
		sc.setWorkMode(1);
	}
	
	public LiBeaconData[] getCollectedBeacons(){
		ArrayList<LiBeaconData> lbdlist = new ArrayList<LiBeaconData>();
		
		// If the vectors ever differ in length, an empty array is returned.
		if( mAllLables.size() == mObjCounts.size() && mObjCounts.size() == mObjRssis.size() ){
			int count = mAllLables.size();
			for( int i = 0 ; i < count ; i++ ){
				int major = mAllLables.get(i)[0];
				int minor = mAllLables.get(i)[1];
				// Integer division truncates toward zero, so sums of -151 over 2 sightings give
				// -75; counts start at 1, so the divisor is never zero.
				int rssi = mObjRssis.get(i)/mObjCounts.get(i);
				LiBeaconData data = new LiBeaconData(major,minor,rssi);
				lbdlist.add(data);
			}
		}
		LiBeaconData[] arrBeaconsData = new LiBeaconData[lbdlist.size()];
		for( int i = 0 ; i < lbdlist.size() ; i++ ){
			arrBeaconsData[i] = lbdlist.get(i);
		}
		return arrBeaconsData;
	}
	
	/**
	 * 开始收集
	 */
	public void startCollect(){

		isCollect = true;
		if( sc != null ){
			sc.addListener(scBack);
		}
		mAllLables.clear();
		mObjCounts.clear();
		mObjRssis.clear();
		mStartTime = System.currentTimeMillis();
		sc.startBeaconSearch();
	}
	
	/**
	 * 停止收集
	 */
	public void stopCollect(){
		if( sc != null ){
			sc.removeListener(scBack);
		}
		sc.stopBeaconSearch();		
		isCollect = false;
	}
}
