/*
 * Binds each SearchBean to a result row with its name, address and distance, an optional call
 * button and a navigation button. If the fragment has a current location fix, navigation opens the
 * route result screen with a NavigationBean that runs from that fix to the bean's position.
 * Without a fix, it opens the navigation options screen with only the destination. Both paths look
 * up the destination floor by passing the bean id to the fragment's map loader, and both send the
 * fragment's carparkid as a string zoneid extra.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.navigation.activity.NavigationOptionsActivity;
import com.zalmevex.huanghuailibrary.model.navigation.activity.NavigationResultActivity;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;

import java.util.List;

class SearchBeanAdapter extends QuickAdapter<SearchBean> {
    final LibraryMapFragment fragment;

    SearchBeanAdapter(LibraryMapFragment fragment, Context context, int layoutId, List<SearchBean> datas) {
        super(context, layoutId, datas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseAdapterHelper holder, final SearchBean bean) {
        // A null bean leaves the reused row untouched, so it can still show an earlier item's
        // data.
        if (bean != null) {
            // An empty name skips setText, so a reused row keeps the name it showed before.
            if (!TextUtils.isEmpty(bean.getName()))
                holder.setText(R.id.name, bean.getName());
            // A missing address shows a fixed placeholder text instead of leaving the field blank.
            if (!TextUtils.isEmpty(bean.getAddressName()))
                holder.setText(R.id.address, bean.getAddressName());
            else
                holder.setText(R.id.address, "未知");
            // The distance is multiplied by 1000 and turned into text by double concatenation, so
            // 0.25 shows as "250.0"; exactly 0.0 shows "0".
            if (bean.getDistance() != 0.0)
                holder.setText(R.id.distance, "" + bean.getDistance() * 1000.0);
            else
                holder.setText(R.id.distance, "0");
            // Visibility is set on both branches because rows are reused, so a row without a phone
            // number hides a button left visible by an earlier item.
            if (!TextUtils.isEmpty(bean.getPhone())) {
                holder.setVisible(R.id.call_phone, true);
                holder.setOnClickListener(R.id.call_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fragment.startActivity(intent);
                    }
                });
            } else
                holder.setVisible(R.id.call_phone, false);
            holder.setOnClickListener(R.id.navigation_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment's current fix decides the target screen: a full start-to-end
                    // route when a position is known, or the options screen where only the
                    // destination is set.
                    if (fragment.mixLocationResult != null) {
                        LocationBean myLocationBean = new LocationBean();
                        myLocationBean.setLat(fragment.mixLocationResult.latitude);
                        myLocationBean.setLon(fragment.mixLocationResult.longitude);
                        // The fix's key is used as the start floor id, to pair with the
                        // destination floor resolved below.
                        myLocationBean.setFloorId(fragment.mixLocationResult.key);
                        LocationBean desLocationBean = new LocationBean();
                        // getLocation() is ordered longitude then latitude, so index 1 is the
                        // latitude; a bean without a location throws NullPointerException here.
                        desLocationBean.setLat(bean.getLocation()[1]);
                        desLocationBean.setLon(bean.getLocation()[0]);
                        // The floor lookup must return non-null for this id, or dataKeys throws
                        // NullPointerException.
                        desLocationBean.setFloorId(fragment.loadmaputil.stringToFloorInfo(bean.getId()).dataKeys);
                        NavigationBean navigationBean = new NavigationBean();
                        navigationBean.setCarNagrtive(false);
                        navigationBean.setStartLocation(myLocationBean);
                        navigationBean.setEndLocation(desLocationBean);
                        Intent intent = new Intent(fragment.getContext(), NavigationResultActivity.class);
                        // carparkid is sent as a string by concatenating it with an empty string.
                        intent.putExtra("zoneid", "" + fragment.carparkid);
                        intent.putExtra("NavigationBean", navigationBean);
                        fragment.startActivity(intent);
                    } else {
                        LocationBean desLocationBean = new LocationBean();
                        desLocationBean.setLat(bean.getLocation()[1]);
                        desLocationBean.setLon(bean.getLocation()[0]);
                        // Same destination lookup as the route branch, so both screens get an
                        // identical end point.
                        desLocationBean.setFloorId(fragment.loadmaputil.stringToFloorInfo(bean.getId()).dataKeys);
                        Intent intent = new Intent(fragment.getContext(), NavigationOptionsActivity.class);
                        intent.putExtra("LocationBean", desLocationBean);
                        intent.putExtra("zoneid", "" + fragment.carparkid);
                        fragment.startActivity(intent);
                    }
                }
            });
        }
    }
}
