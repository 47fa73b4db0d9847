/*
 * Handles the navigation button on a text-search result row. It puts the whole SearchResultBean
 * into the result intent, sets result code 103 and closes the search activity, so the caller can
 * tell it apart from codes 100 and 102.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;

class SearchResultNavigateListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    final SearchResultBean item;

    SearchResultNavigateListener(SearchResultAdapter searchResultAdapter, SearchResultBean item) {
        adapter = searchResultAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("SearchResultBean",item);
        adapter.activity.setResult(103,intent);
        adapter.activity.finish();
    }
}
