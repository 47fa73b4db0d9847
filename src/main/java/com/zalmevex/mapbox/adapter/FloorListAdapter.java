/*
 * Supplies a list view with one square item view per floor bean, each 45 dp wide and tall, showing
 * the floor name and whether it is selected. The bean list is held by reference, not copied.
 * Selection is stored on the beans themselves: changeFloor sets the flags, and getView reads them
 * back on every redraw.
 */
package com.zalmevex.mapbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zalmevex.mapbox.floor.MapFloorInfoBean;
import com.zalmevex.mapbox.utils.DensityUtils;
import com.zalmevex.mapbox.view.FloorListItemView;

import java.util.List;

public class FloorListAdapter extends BaseAdapter {
    private List<MapFloorInfoBean> floorInfoList;
    private Context context;

    public FloorListAdapter(Context context, List<MapFloorInfoBean> floorInfoList){
        this.floorInfoList = floorInfoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return floorInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return floorInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh item view is built on each call, so nothing from an earlier row carries over;
        // selection and text come only from the bean at this position.
        FloorListItemView floorItemView = new FloorListItemView(context);
        floorItemView.setLayoutParams(new AbsListView.LayoutParams
                (DensityUtils.dp2px(context, 45), DensityUtils.dp2px(context, 45)));
        final MapFloorInfoBean bean = floorInfoList.get(position);
        floorItemView.setSelected(bean.isSelected());
        floorItemView.setItemText(bean.getName());
        return floorItemView;
    }

    /**
     * Exactly one bean ends up selected: the one at position. Every other bean is cleared. If
     * position is outside the list, no index matches and all flags are cleared without an error.
     * notifyDataSetChanged then makes the list call getView again, so the new flags are drawn.
     */
    public void changeFloor(int position){
        for (int i =0; i<floorInfoList.size(); i++){
            MapFloorInfoBean bean = floorInfoList.get(i);
            if (position == i){
                bean.setSelected(true);
            }else {
                bean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
}
