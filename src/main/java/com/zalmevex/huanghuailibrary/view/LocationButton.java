/*
 * A button that switches between a location icon and a spinning loading indicator. init inflates
 * location_button_layout into the view itself and builds one endless rotation animator.
 * showProgress shows the indicator and its background and starts the rotation, while hideProgress
 * restores the icon and stops it.
 */
package com.zalmevex.huanghuailibrary.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevex.huanghuailibrary.R;

public class LocationButton extends FrameLayout {

    View loading;
    private View location, loadBackgroud;
    ValueAnimator animator;

    public LocationButton(Context context) {
        super(context);
        init();
    }

    public LocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.location_button_layout, this);
        location = findViewById(R.id.map_location);
        loading = findViewById(R.id.map_loading);
        loadBackgroud = findViewById(R.id.map_loading_bg);
        animator = ValueAnimator.ofInt(0, 360);
        // A null interpolator makes ValueAnimator interpolate linearly, so the spinner turns at
        // constant speed with no easing at each repeat.
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt yields Integer values from 0 to 360, one full turn per 1000 ms cycle.
                loading.setRotation((int)valueAnimator.getAnimatedValue());
            }
        });
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void hideProgress(){
        location.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        loadBackgroud.setVisibility(GONE);
        // Cancels only when running, so hideProgress can be called repeatedly or before any
        // showProgress.
        if (animator.isRunning()){
            animator.cancel();
        }
    }
    public void showProgress(){
        location.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
        loadBackgroud.setVisibility(VISIBLE);
        animator.start();
    }
}
