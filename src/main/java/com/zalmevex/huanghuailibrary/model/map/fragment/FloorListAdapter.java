/*
 * Binds floor entries to list rows, where each entry is a string array of display name and flag; a
 * flag of "1" colours the name with the primary colour, any other value with black_overlay.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;

import java.util.List;

class FloorListAdapter extends QuickAdapter<String[]> {
    final LibraryMapFragment fragment;

    FloorListAdapter(LibraryMapFragment fragment, Context context, int layoutId, List<String[]> datas) {
        super(context, layoutId, datas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseAdapterHelper holder, String[] floor) {
        final String floorName = floor[0];//显示名称
        holder.setText(R.id.floor_name, floorName);
        // Each entry needs at least two elements; a null flag throws NullPointerException.
        if (floor[1].equals("1"))
            holder.setTextColorRes(R.id.floor_name, R.color.colorPrimary);
        else
            holder.setTextColorRes(R.id.floor_name, R.color.black_overlay);
    }
}
