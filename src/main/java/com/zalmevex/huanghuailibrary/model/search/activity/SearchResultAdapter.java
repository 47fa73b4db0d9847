/*
 * Binds SearchResultBean rows from a text search into the same row layout as organization results.
 * It hides the location block and instead shows the second navigation view and a room label
 * derived from the id. Binding also writes the computed distance back into the item, and
 * MapSearchActivity later copies that value into the returned SearchBean.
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
import com.zalmevex.huanghuailibrary.model.search.bean.SearchResultBean;
import com.zalmevex.huanghuailibrary.service.LocationService;
import com.zalmevex.huanghuailibrary.utils.MapUtils;

import java.util.List;

class SearchResultAdapter extends QuickAdapter<SearchResultBean>{
    final MapSearchActivity activity;

    SearchResultAdapter(MapSearchActivity activity, Context context, int layoutId, List<SearchResultBean> datas) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseAdapterHelper holder, final SearchResultBean item) {
        if (item!=null){
            holder.setVisible(R.id.navigation,false);
            holder.setVisible(R.id.address,false);
            // The opening-time view stays in the layout but is squeezed to one pixel wide;
            // requestLayout makes the new width take effect.
            holder.getView(R.id.open_time).getLayoutParams().width=1;
            holder.getView(R.id.open_time).requestLayout();
            holder.setVisible(R.id.rela_location,false);
            holder.setVisible(R.id.navigation2,true);
            if (!TextUtils.isEmpty(item.getId())) {
                // The label is the integer at id positions 4–5 minus 9, then "F", then everything
                // from position 7; position 6 is skipped. For the id "ABCD12-305" this gives
                // 12-9=3 and "3F305". An id shorter than 7 characters, or with non-digits at
                // positions 4–5, throws.
                holder.setText(R.id.room_id,Integer.parseInt(item.getId().substring(4,6)) -9+"F"+item.getId().substring(7,item.getId().length()));
            }
            if (!TextUtils.isEmpty(item.getName())){
                TextView textView = (TextView) holder.getView(R.id.name);
                String searchText = activity.editSearch.getText().toString();
                // This is the same first-match highlight as in the organization rows; an empty
                // query or no match leaves the name plain.
                if (TextUtils.isEmpty(searchText) || item.getName().indexOf(searchText) == -1) {
                    textView.setText(item.getName());
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary));//需要设置的颜色
                    int start = item.getName().indexOf(searchText);
                    int end = item.getName().indexOf(searchText) + searchText.length();
                    builder.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                }
            }
            if (!TextUtils.isEmpty(item.getAddress())){
                holder.setText(R.id.address,item.getAddress());
            }else {
                holder.setText(R.id.address,"未知");
            }
            // The coordinate parts are passed swapped, index 1 then index 0, to line up with the
            // current location's latitude and longitude. The text shown is the result times 1000.
            if (!TextUtils.isEmpty(item.getCoordinate())&&LocationService.mixLocationResult!=null){
                String coordinates[] = item.getCoordinate().replace("[","").replace("]","").split(",");
                double distance = MapUtils.GetDistance(Double.parseDouble(coordinates[1]),Double.parseDouble(coordinates[0]), LocationService.mixLocationResult.latitude,LocationService.mixLocationResult.longitude);
                holder.setText(R.id.distance,distance*1000+"");
                // The unscaled distance is stored on the item, so only rows that have been drawn
                // carry a distance when tapped.
                item.setDistance(distance);
            }else {
                holder.setText(R.id.distance,"");
            }
            if (!TextUtils.isEmpty(item.getCoordinate())){
                holder.setOnClickListener(R.id.navigation,new SearchResultNavigateListener(this,item));
            }
            // The call button is shown, and given a listener, only when a number exists.
            if (!TextUtils.isEmpty(item.getTelephone())){
                holder.setVisible(R.id.call_phone,true);
                holder.setOnClickListener(R.id.call_phone,new SearchResultCallListener(this,item));
            }else {
                holder.setVisible(R.id.call_phone,false);
            }
        }
    }
}
