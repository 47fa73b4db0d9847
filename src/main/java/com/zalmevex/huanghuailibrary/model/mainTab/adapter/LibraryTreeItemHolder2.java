/*
 * Renders a tree node holding a LibraryBookInfo as one row, inflated from library_query_item_2,
 * filling in the book name and its address when they are present.
 */
package com.zalmevex.huanghuailibrary.model.mainTab.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.bean.LibraryBookInfo;
import com.unnamed.b.atv.model.TreeNode;

public class LibraryTreeItemHolder2 extends TreeNode.BaseNodeViewHolder<LibraryBookInfo> {

    private TextView name;
    private TextView address;
    private ImageView ico;
    private View location;

    public LibraryTreeItemHolder2(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(com.unnamed.b.atv.model.TreeNode node, LibraryBookInfo value) {
        // Same container style as the other tree holders, so rows at every level look alike.
        setContainerStyle(R.style.TreeNodeStyleCustom);
        final View view = View.inflate(context, R.layout.library_query_item_2, null);
        ico = (ImageView) view.findViewById(R.id.left_image);
        name = (TextView) view.findViewById(R.id.item_name);
        location = view.findViewById(R.id.location_name);
        address = (TextView) view.findViewById(R.id.location_name);
        // A null value, or a null name or address, leaves that text view with whatever the layout
        // itself defines instead of failing.
        if (value != null) {
            if (value.getAddress() != null) {
                // The address text goes into the view with id location_name.
                address.setText(value.getAddress());
            }
            if (value.getBookName() != null) {
                name.setText(value.getBookName());
            }
            if (value.getLocation() != null) {
            }
        }
        return view;
    }
}
