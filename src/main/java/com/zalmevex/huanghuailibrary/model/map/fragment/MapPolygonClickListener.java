package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;
import com.zalmevex.huanghuailibrary.service.LocationService;
import com.zalmevex.huanghuailibrary.utils.MapUtils;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on map polygons whose obj is a CarBerthData. It labels the tapped point with the
 * berth name and pans the map there. It then shows a one-item result list for that berth, with its
 * distance from the last location fix.
 */
class MapPolygonClickListener implements MapPolygon.OnClickListener {
    final LibraryMapFragment fragment;

    MapPolygonClickListener(LibraryMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MapPolygon mapPolygon, float[] screenPoint, float[] worldPoint, double[] latLng) {
        // The cast expects every polygon using this listener to carry CarBerthData; any other obj
        // type throws ClassCastException.
        CarBerthData berthData = (CarBerthData) mapPolygon.obj;
        // Names that are empty or the literal text "null" are skipped, so tapping such a polygon
        // changes nothing.
        if (!TextUtils.isEmpty(berthData.name) && !berthData.name.equals("null")){
            // The label size scales with screen density: at a density of 2.0 it is 30.
            MapLabel label = new MapLabel(berthData.name,worldPoint, fragment.floorMapView.getLMap().getDensity() * 15.0F,Color.BLACK,Color.WHITE);
            // Clearing first keeps at most one tap label on the map.
            fragment.labels.clear();
            fragment.labels.add(label);
            fragment.floorMapView.getLMap().refreshMapLabelsAsync(fragment.labels);
            fragment.floorMapView.getLMap().animateToLonlat(latLng);
            List<SearchBean> list = new ArrayList<>(1);
            SearchBean bean = new SearchBean();
            // The numeric berth id is turned into a string by concatenation, for example 12
            // becomes "12".
            bean.setId("" + berthData.id);
            bean.setLocation(latLng);
            bean.setName(berthData.name);
            if (LocationService.mixLocationResult != null){
                // latLng holds longitude then latitude, as animateToLonlat takes it, so latLng[1]
                // is passed as the latitude.
                bean.setDistance(MapUtils.GetDistance(latLng[1],latLng[0],LocationService.mixLocationResult.latitude,LocationService.mixLocationResult.longitude));
            }else{
                // With no location fix the distance is 0.0, which the result adapter shows as "0".
                bean.setDistance(0.0);
            }
            list.add(bean);
            fragment.setOrganizationList(list);
            fragment.clearView.setVisibility(View.VISIBLE);
        }
    }
}
