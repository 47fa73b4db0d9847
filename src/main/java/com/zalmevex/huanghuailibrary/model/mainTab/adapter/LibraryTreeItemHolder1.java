/*
 * Renders a tree node holding a BookTypeBean as one row, inflated from library_query_item_1, that
 * shows the type's name, using the TreeNode library's holder hooks.
 */
package com.zalmevex.huanghuailibrary.model.mainTab.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.bean.BookTypeBean;
import com.unnamed.b.atv.model.TreeNode;

public class LibraryTreeItemHolder1 extends TreeNode.BaseNodeViewHolder<BookTypeBean> {

    private TextView name;
    private ImageView ico;

    public LibraryTreeItemHolder1(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(com.unnamed.b.atv.model.TreeNode node, BookTypeBean value) {
        // The container style is set on every call, before the row is inflated, so each node built
        // by this holder gets the same custom style.
        setContainerStyle(R.style.TreeNodeStyleCustom);
        final View view = View.inflate(context, R.layout.library_query_item_1, null);
        ico = (ImageView) view.findViewById(R.id.left_image);
        name = (TextView) view.findViewById(R.id.item_name);
        // There is no null check, so a node built without a BookTypeBean throws
        // NullPointerException here.
        name.setText(value.getName());
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }
}
