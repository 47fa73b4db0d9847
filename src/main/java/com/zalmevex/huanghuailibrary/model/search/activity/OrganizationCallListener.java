/*
 * Handles the phone button on an organization result row. It opens the dialer with the
 * organization's number filled in as a tel: URI and starts it in a new task through the adapter's
 * activity. The adapter attaches it only when the telephone is non-empty.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalmevex.huanghuailibrary.model.search.bean.OrganizationBean;

class OrganizationCallListener implements View.OnClickListener {
    final OrganizationResultAdapter adapter;
    final OrganizationBean item;

    OrganizationCallListener(OrganizationResultAdapter organizationResultAdapter, OrganizationBean item) {
        adapter = organizationResultAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTelephone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.activity.startActivity(intent);

    }
}
