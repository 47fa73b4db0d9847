/*
 * Handles the navigation button on an organization row. It puts the whole OrganizationBean into
 * the result intent, sets result code 102 and closes the search activity, so the caller receives
 * the organization instead of a SearchBean list.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.huanghuailibrary.model.search.bean.OrganizationBean;


class OrganizationNavigateListener implements View.OnClickListener {
    final OrganizationResultAdapter adapter;
    final OrganizationBean item;

    OrganizationNavigateListener(OrganizationResultAdapter organizationResultAdapter, OrganizationBean item) {
        adapter = organizationResultAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("OrganizationBean",item);
        adapter.activity.setResult(102,intent);
        adapter.activity.finish();
    }
}
