/*
 * Displays GraphHopper route instructions in a RecyclerView, one row per instruction, each with an
 * icon text view and a message text view. onBindViewHolder picks the icon glyph, text size,
 * colours and message wording from the instruction's sign. It appends the street name only when
 * the name does not parse as a long. Each holder forwards a click on its row to the
 * AdapterView.OnItemClickListener given to the adapter's constructor.
 */
package com.zalmevex.mapbox.navigation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.graphhopper.util.Instruction;
import com.zalmevex.mapbox.R;

import java.util.List;

public class NavigationResultAdapter extends RecyclerView.Adapter<NavigationResultAdapter.NavigationResultHolder> {

    private Context context;

    /**
     * The caller's list is held by reference and read on every bind and item count, so changes to
     * it must be followed by the usual notify calls.
     */
    private List<Instruction>instructionList;

    private AdapterView.OnItemClickListener onItemClickListener;

    public NavigationResultAdapter(Context context,List<Instruction>instructionList,AdapterView.OnItemClickListener onItemClickListener){
        this.context = context;
        this.instructionList = instructionList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public NavigationResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's root layout_ attributes are not
        // applied against the RecyclerView parent.
        return new NavigationResultHolder(View.inflate(context,R.layout.map_sdk_navigation_result_item,null),onItemClickListener);
    }

    @Override
    public void onBindViewHolder(NavigationResultHolder holder, int position) {

        Instruction instruction = instructionList.get(position);

        int sign = instruction.getSign();

        boolean isNumeric ;

        // isNumeric ends true when Long.parseLong throws, which covers null, empty and non-digit
        // names, and false when the name is a whole number. Only the true case appends the name to
        // the message.
        try {
            Long.parseLong(instruction.getName());
            isNumeric = false;
        } catch (Exception e) {
            isNumeric = true ;
        }

        if(sign==Instruction.TURN_LEFT||sign==Instruction.TURN_SLIGHT_LEFT||sign==Instruction.TURN_SHARP_LEFT){//左转
            holder.icon.setText(context.getString(R.string.icon_turn_left));
            holder.icon.setTextSize(25);
            holder.icon.setTextColor(Color.BLACK);
            holder.icon.setBackgroundColor(Color.WHITE);
            StringBuilder message = new StringBuilder();
            // Math.floor returns a double, so a distance of 123.7 is written as "123.0" before the
            // following text.
            message.append(Math.floor(instruction.getDistance()));
            message.append("米后  左转进入") ;

            if(isNumeric)
                message.append(instruction.getName());
            holder.message.setText(message.toString());
        }else if(sign==Instruction.TURN_RIGHT||sign==Instruction.TURN_SLIGHT_RIGHT||sign==Instruction.TURN_SHARP_RIGHT){//右转
            holder.icon.setText(context.getString(R.string.icon_turn_right));
            holder.icon.setTextSize(25);
            holder.icon.setTextColor(Color.BLACK);
            holder.icon.setBackgroundColor(Color.WHITE);
            StringBuilder message = new StringBuilder();
            message.append(Math.floor(instruction.getDistance()));
            message.append("米后  右转进入") ;

            if(isNumeric)
                message.append(instruction.getName());
            holder.message.setText(message.toString());
        } else if(sign==10){//起点
            holder.icon.setText("起");
            holder.icon.setTextSize(15);
            holder.icon.setTextColor(Color.WHITE);
            holder.icon.setBackgroundResource(R.drawable.shape_navigation_icon_blue_bg);
            holder.message.setText("从起点出发");
        } else if(sign==Instruction.FINISH){//终点
            holder.icon.setText("终");
            holder.icon.setTextSize(15);
            holder.icon.setTextColor(Color.WHITE);
            holder.icon.setBackgroundResource(R.drawable.shape_navigation_icon_red_bg);
            holder.message.setText("到达终点");
        } else if(sign==Instruction.CONTINUE_ON_STREET){//直行
            holder.icon.setText(context.getString(R.string.icon_continue_on_street));
            holder.icon.setTextSize(25);
            holder.icon.setTextColor(Color.BLACK);
            holder.icon.setBackgroundColor(Color.WHITE);
            StringBuilder message = new StringBuilder();
            message.append("直行  ");
            message.append(Math.floor(instruction.getDistance()));
            message.append("米进入") ;

            if(isNumeric)
                message.append(instruction.getName());
            holder.message.setText(message.toString());
        }
    }

    @Override
    public int getItemCount() {
        return instructionList.size();
    }

    /**
     * Looks up the icon and message views once per inflated row so that binds reuse them.
     */
    public class NavigationResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public AdapterView.OnItemClickListener onItemClickListener;

        public TextView message;
        public TextView icon;

        public NavigationResultHolder(View view, AdapterView.OnItemClickListener onItemClickListener){
            super(view);
            this.onItemClickListener = onItemClickListener;
            view.setOnClickListener(this);
            icon = view.findViewById(R.id.next_part);
            message = view.findViewById(R.id.message);
        }

        @Override
        public void onClick(View v) {
            // The listener receives a null parent and zero for both position and id, so only the
            // clicked row view tells rows apart.
            onItemClickListener.onItemClick(null,v,0,0);
        }
    }
}
