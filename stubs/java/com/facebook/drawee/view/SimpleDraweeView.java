// Stand-in for Fresco's SimpleDraweeView (Fresco's image pipeline is native, Android-only): a plain ImageView,
// whose setImageURI(Uri) shows local images and leaves remote ones blank.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
