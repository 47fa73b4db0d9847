/*
 * Receives each location fix from the Baidu SDK and passes it to MixLocation's main handler. The
 * fix's type code is first checked against MixLocation's enable flag for that type, then against
 * the four accepted types. A usable fix is copied into a new MixLocationResult and sent as a
 * result message. Anything else is sent as an error message that carries only the integer type.
 * Each message's object is a two-element list, payload first and LocationWay.Baidu second, so the
 * receiver can tell which provider produced it.
 */
package com.zalmevex.mixlocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;

class MixLocationBaiduListener implements BDLocationListener {

    final MixLocation mixLocation;

    MixLocationBaiduListener(MixLocation mixLocation) {
        this.mixLocation = mixLocation;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // 未启用的定位类型和其他类型以消息14回报定位类型，可用结果以消息12回报
        int loctype = bdLocation.getLocType();
        // The four disabled-type checks must stay ahead of the accepting branch below. For
        // example, a GPS fix with isUseBaiduGpsResult false stops here as an error and never
        // reaches the result copy.
        if (loctype == BDLocation.TypeGpsLocation && !mixLocation.isUseBaiduGpsResult) {
            final ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(loctype);
            arrayList.add(MixLocation.LocationWay.Baidu);
            mixLocation.mMainHandler.sendMessage(mixLocation.mMainHandler.obtainMessage(
                    MixLocation.msg_notice_error, arrayList));
        } else if (loctype == BDLocation.TypeOffLineLocation && !mixLocation.isUseBaiduOffResult) {
            final ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(loctype);
            arrayList.add(MixLocation.LocationWay.Baidu);
            mixLocation.mMainHandler.sendMessage(mixLocation.mMainHandler.obtainMessage(
                    MixLocation.msg_notice_error, arrayList));
        } else if (loctype == BDLocation.TypeNetWorkLocation && !mixLocation.isUseBaiduNetworkResult) {
            final ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(loctype);
            arrayList.add(MixLocation.LocationWay.Baidu);
            mixLocation.mMainHandler.sendMessage(mixLocation.mMainHandler.obtainMessage(
                    MixLocation.msg_notice_error, arrayList));
        } else if (loctype == BDLocation.TypeCacheLocation && !mixLocation.isUseBaiduCacheResult) {
            final ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(loctype);
            arrayList.add(MixLocation.LocationWay.Baidu);
            mixLocation.mMainHandler.sendMessage(mixLocation.mMainHandler.obtainMessage(
                    MixLocation.msg_notice_error, arrayList));
        } else if (loctype == BDLocation.TypeNetWorkLocation ||
                loctype == BDLocation.TypeOffLineLocation ||
                loctype == BDLocation.TypeGpsLocation ||
                loctype == BDLocation.TypeCacheLocation) {
            // Reached only for an enabled accepted type, for example a network fix with
            // isUseBaiduNetworkResult true. The inner-class instance is created through
            // mixLocation and filled by copyValueOf from the SDK object.
            final MixLocation.MixLocationResult mixLocationResult = mixLocation.new MixLocationResult();
            mixLocationResult.copyValueOf(bdLocation);
            final ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(mixLocationResult);
            arrayList.add(MixLocation.LocationWay.Baidu);
            mixLocation.mMainHandler.sendMessage(mixLocation.mMainHandler.obtainMessage(
                    MixLocation.msg_notice_result, arrayList));
        } else {
            // Any type code outside the four accepted ones lands here and is reported the same way
            // as a disabled type.
            final ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(loctype);
            arrayList.add(MixLocation.LocationWay.Baidu);
            mixLocation.mMainHandler.sendMessage(mixLocation.mMainHandler.obtainMessage(
                    MixLocation.msg_notice_error, arrayList));
        }
    }

}
