/*
 * Runs when the floor list's hide animation ends: only then does it show ViewFloor and set the
 * floor list to GONE, so the swap happens after the list has finished shrinking.
 */
package com.zalmevex.huanghuailibrary.model.map.fragment;

import android.animation.Animator;
import android.view.View;

class ListHideEndListener implements Animator.AnimatorListener {
    final LibraryMapFragment fragment;

    ListHideEndListener(LibraryMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.ViewFloor.setVisibility(View.VISIBLE);
        fragment.floorListView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
