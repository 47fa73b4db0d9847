/*
 * Receives a view's touch-down and touch-up MotionEvents.
 */
package com.zalmevex.mapbox.view;

import android.view.MotionEvent;

public interface onClickViewListener {
    void down(MotionEvent event);

    void up(MotionEvent event);
}
