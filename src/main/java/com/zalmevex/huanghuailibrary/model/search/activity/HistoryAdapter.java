/*
 * Shows saved search-history entries as list rows, each with the entry's name beside the same
 * fixed icon. MapSearchActivity installs it through setHistory and returns the tapped SearchBean
 * as the screen's result.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;

import java.util.List;

class HistoryAdapter extends QuickAdapter<SearchBean>{
    final MapSearchActivity activity;

    HistoryAdapter(MapSearchActivity activity, Context context, int layoutId, List<SearchBean> datas) {
        super(context, layoutId, datas);
        this.activity = activity;

    }
    @Override
    protected void convert(BaseAdapterHelper holder, SearchBean searchBean) {
        holder.setText(R.id.title,searchBean.getName());
        holder.setImageResource(R.id.image,R.drawable.sj);
    }


}
