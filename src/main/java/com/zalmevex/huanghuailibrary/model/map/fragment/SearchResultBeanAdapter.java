/*
 * Fills each search result row with the result's name when that name is non-empty.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;

import java.util.List;

class SearchResultBeanAdapter extends QuickAdapter<SearchResultBean> {
    final LibraryMapFragment fragment;

    SearchResultBeanAdapter(LibraryMapFragment fragment, Context context, int layoutId, List<SearchResultBean> datas) {
        super(context, layoutId, datas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseAdapterHelper holder, SearchResultBean searchResultBean) {
        // An empty name skips setText, so a reused row keeps the name it showed before; a null
        // item throws NullPointerException on getName().
        if (!TextUtils.isEmpty(searchResultBean.getName()))
            holder.setText(R.id.name, searchResultBean.getName());
        if (!TextUtils.isEmpty(searchResultBean.getCoordinate()) && fragment.bdLocation != null){
        }
    }
}
