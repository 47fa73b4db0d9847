package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.a;
import com.a.a.c;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;

import java.util.List;

class LibraryMapFragmentClosure8 extends c<SearchResultBean> {
    final LibraryMapFragment fragment;

    LibraryMapFragmentClosure8(LibraryMapFragment fragment, Context context, int layoutId, List<SearchResultBean> datas) {
        super(context, layoutId, datas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(a holder, SearchResultBean searchResultBean) {
        if (!TextUtils.isEmpty(searchResultBean.getName()))
            holder.setText(R.id.name, searchResultBean.getName());
        if (!TextUtils.isEmpty(searchResultBean.getCoordinate()) && fragment.bdLocation != null){
        }
    }
}
