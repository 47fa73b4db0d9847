/*
 * Drives the floor list's expansion: on each frame it writes the animator's Integer value into the
 * ListView's layout height.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.animation.ValueAnimator;
import android.widget.ListView;

class ListShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LibraryMapFragment fragment;
    final ListView listView;

    ListShowUpdateListener(LibraryMapFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        listView.getLayoutParams().height = height;
        // Without requestLayout the changed height would not take effect until some other layout
        // pass runs.
        listView.requestLayout();
    }
}
