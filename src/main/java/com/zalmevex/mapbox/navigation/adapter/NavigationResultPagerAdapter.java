/*
 * Builds one page view per route instruction up front in the constructor and serves those same
 * views to a ViewPager, each page holding a single road label. The last page always reads as the
 * destination. Other pages show the instruction's name, or a placeholder for an unnamed road when
 * the name is empty, null or a whole number. getInstruction maps a page index back to its
 * instruction, because both lists share the same order.
 */
package com.zalmevex.mapbox.navigation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.graphhopper.util.Instruction;
import com.zalmevex.mapbox.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationResultPagerAdapter extends PagerAdapter {

    private Context context;

    private List<View>list;

    private List<Instruction>instructions;

    public NavigationResultPagerAdapter(Context context, List<Instruction>instructions){
        this.context = context;
        this.instructions = instructions;
        // The value 10 is only the initial capacity; the list grows to one view per instruction.
        this.list = new ArrayList<>(10);

        int l = instructions.size();
        for(int i=0;i<l;i++){
            Instruction instruction = instructions.get(i);
            View view = View.inflate(context,R.layout.map_sdk_navigation_result_pager_text,null);
            TextView textView = view.findViewById(R.id.textView);
            String name = instruction.getName();

            boolean isNumeric ;

            // isNumeric is true when the name fails to parse as a long. A null name therefore
            // reaches the else branch, where TextUtils.isEmpty treats it as empty and the
            // placeholder is shown.
            try {
                Long.parseLong(name);
                isNumeric = false;
            } catch (Exception e) {
                isNumeric = true ;
            }

            if(!isNumeric){
                if(i==l-1){
                    textView.setText("终点");
                }else{
                    textView.setText("无名道路");
                }
            }else{
                if(i==l-1){
                    textView.setText("终点");
                }else{
                    if(TextUtils.isEmpty(name)){
                        textView.setText("无名道路");
                    }else{
                        textView.setText(name);
                    }
                }
            }

            list.add(view);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are only detached here, not discarded, so instantiateItem can add the same
        // instance back when the page returns.
        container.removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view itself is returned as the page key, which isViewFromObject matches by
        // identity.
        container.addView(list.get(position),0);
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Instruction getInstruction(int index){
        return instructions.get(index);
    }
}
