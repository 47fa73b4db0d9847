/*
 * Fills each cell of the department grid from a DepartmentBean. The parent department name becomes
 * the label and also picks one of five fixed icons. MapSearchActivity builds this adapter in
 * showTypeView and reads items back by position when a cell is tapped.
 */
package com.zalmevex.huanghuailibrary.model.search.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.bean.DepartmentBean;

import java.util.List;

class DepartmentAdapter extends QuickAdapter<DepartmentBean>{
    final MapSearchActivity activity;

    DepartmentAdapter(MapSearchActivity activity, Context context, int layoutId, List<DepartmentBean> datas) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseAdapterHelper holder, DepartmentBean departmentBean) {
        holder.setText(R.id.name,departmentBean.getParentDeptname());
        // The icon is chosen by an exact string match on the same name shown as the label. A name
        // matching none of the five cases sets no image, and a null name throws in the switch.
        switch (departmentBean.getParentDeptname()){
            case "党政部门":
                holder.setImageResource(R.id.image,R.drawable.dqjg);
                break;
            case "教辅部门":
                holder.setImageResource(R.id.image,R.drawable.fzbm);
                break;
            case "教学单位":
                holder.setImageResource(R.id.image,R.drawable.xzjg);
                 break;
            case "附属单位":
                holder.setImageResource(R.id.image,R.drawable.xsdw);
                 break;
            case "挂靠单位":
                holder.setImageResource(R.id.image,R.drawable.yxdd);
                 break;
        }
    }
}
