/*
 * Binds OrganizationBean rows into the shared result-row layout. Each row gets its name with the
 * typed query highlighted, an address, a distance, and navigate and call listeners. The activity's
 * search box and the location service's current location result are read at bind time, so each row
 * reflects the text and location as they stand when it is drawn.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.OrganizationBean;
import com.zalmevex.huanghuailibrary.service.LocationService;
import com.zalmevex.huanghuailibrary.utils.MapUtils;

import java.util.List;

class OrganizationResultAdapter extends QuickAdapter<OrganizationBean>{
    final MapSearchActivity activity;

    OrganizationResultAdapter(MapSearchActivity activity, Context context, int layoutId, List<OrganizationBean> datas) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseAdapterHelper holder, final OrganizationBean item) {
        if (item!=null){
            // The navigation, address and opening-time views are hidden on every bind; the address
            // text is still filled in below but stays out of sight.
            holder.setVisible(R.id.navigation,false);
            holder.setVisible(R.id.address,false);
            holder.setVisible(R.id.open_time,false);
            if (!TextUtils.isEmpty(item.getName())){
                TextView textView = (TextView) holder.getView(R.id.name);
                String searchText = activity.editSearch.getText().toString();
                // An empty query, or a name without it, shows plain text. Otherwise only the first
                // occurrence is coloured: for the name "Main Library" and the query "Library",
                // start is 5 and end is 12. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing
                // at its edges.
                if (TextUtils.isEmpty(searchText) || item.getName().indexOf(searchText) == -1){
                    textView.setText(item.getName());
                }else {
                    SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary));//需要设置的颜色
                    int start = item.getName().indexOf(searchText);
                    int end = item.getName().indexOf(searchText)+searchText.length();
                    builder.setSpan(blueSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                }
            }
            if (!TextUtils.isEmpty(item.getAddress())){
                holder.setText(R.id.address,item.getAddress());
            }else {
                holder.setText(R.id.address,"未知");
            }
            // The distance is computed only when both a coordinate and a current location exist.
            // The parts are passed as index 1 then index 0, matching the latitude-then-longitude
            // order of the current location. The result is multiplied by 1000 and shown as raw
            // text.
            if (!TextUtils.isEmpty(item.getCoordinate())&&LocationService.mixLocationResult!=null){
                String coordinates[] = item.getCoordinate().replace("[","").replace("]","").split(",");
                double distance = MapUtils.GetDistance(Double.parseDouble(coordinates[1]),Double.parseDouble(coordinates[0]), LocationService.mixLocationResult.latitude,LocationService.mixLocationResult.longitude);
                holder.setText(R.id.distance,distance*1000+"");
            }else {
                holder.setText(R.id.distance,"");
            }
            // Rows without a coordinate get no navigate listener.
            if (!TextUtils.isEmpty(item.getCoordinate())){
                holder.setOnClickListener(R.id.navigation,new OrganizationNavigateListener(this,item));
            }
            if (!TextUtils.isEmpty(item.getTelephone())){
                holder.setVisible(R.id.call_phone,true);
                holder.setOnClickListener(R.id.call_phone,new OrganizationCallListener(this,item));
            }else {
                holder.setVisible(R.id.call_phone,false);
            }
        }
    }
}
