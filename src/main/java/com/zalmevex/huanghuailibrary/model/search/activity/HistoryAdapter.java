package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Context;

import com.a.a.a;
import com.a.a.c;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;

import java.util.List;

class HistoryAdapter extends c<SearchBean>{
    final MapSearchActivity activity;

    HistoryAdapter(MapSearchActivity activity, Context context, int layoutId, List<SearchBean> datas) {
        super(context, layoutId, datas);
        this.activity = activity;

    }
    @Override
    protected void convert(a holder, SearchBean searchBean) {
        holder.setText(R.id.title,searchBean.getName());
        holder.setImageResource(R.id.image,R.drawable.sj);
    }


}
