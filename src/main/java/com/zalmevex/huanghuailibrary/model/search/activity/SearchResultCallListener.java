/*
 * Handles the phone button on a text-search result row. It opens the dialer with the item's number
 * as a tel: URI and starts it in a new task through the adapter's activity. The button is shown
 * only when the telephone is non-empty.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;

class SearchResultCallListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    final SearchResultBean item;

    SearchResultCallListener(SearchResultAdapter searchResultAdapter, SearchResultBean item) {
        adapter = searchResultAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTelephone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.activity.startActivity(intent);
    }
}
