// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): loads the style into a MapboxMap, draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.http.HttpRequest;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String TAG = "Mbgl-MapView";

    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final List<OnMapReadyCallback> onMapReadyCallbacks = new ArrayList<>();
    private boolean ready;
    private boolean destroyed;
    private PointF down;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addWidget(new ImageView(context), R.id.logoView, Gravity.BOTTOM | Gravity.START);
        addWidget(new ImageView(context), R.id.attributionView, Gravity.BOTTOM | Gravity.START);
        addWidget(new CompassView(context), R.id.compassView, Gravity.TOP | Gravity.END);
    }

    private void addWidget(View view, int id, int gravity) {
        view.setId(id);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    /**
     * Loads the style JSON at url off the main thread, then, on the main thread, puts its sources and layers
     * into the MapboxMap and, the first time, calls the OnMapReadyCallbacks (also when the style cannot be had).
     */
    public void setStyleUrl(final String url) {
        mapboxMap.setStyleUrl(url);
        HttpRequest.get(url, json -> {
            if (destroyed || !url.equals(mapboxMap.getStyleUrl())) return;
            if (json == null) Log.w(TAG, "style " + url + " not loaded, the map stays empty");
            mapboxMap.loadStyle(json);
            if (!ready) {
                ready = true;
                for (OnMapReadyCallback callback : onMapReadyCallbacks) {
                    callback.onMapReady(mapboxMap);
                }
                onMapReadyCallbacks.clear();
            }
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(mapboxMap);
        } else {
            onMapReadyCallbacks.add(callback);
        }
    }

    /** A tap (down and up with no move beyond the touch slop) calls the OnMapClickListener with its LatLng. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = point;
                break;
            case MotionEvent.ACTION_MOVE:
                if (down != null && Math.hypot(point.x - down.x, point.y - down.y)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) down = null;
                break;
            case MotionEvent.ACTION_UP:
                if (down != null && ready) mapboxMap.onTap(point);
                down = null;
                break;
            default:
                down = null;
                break;
        }
        return true;
    }

    // lifecycle: nothing is rendered, so only onDestroy matters (no style is applied after it)

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }
}
