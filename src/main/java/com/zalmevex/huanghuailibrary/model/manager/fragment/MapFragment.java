package com.zalmevex.huanghuailibrary.model.manager.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.mapbox.listener.MapSizeChangeListener;
import com.zalmevex.mapbox.view.VectorMapView;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public class MapFragment extends BaseFragment implements OnMapReadyCallback,
        MapboxMap.OnMarkerClickListener, MapSizeChangeListener {
    AppCompatImageView callMsg;
    BottomSheetBehavior<RelativeLayout> bottomSheetBehavior;
    @BindView(R.id.bottom_sheet)
    RelativeLayout linearBottomSheet;
    @BindView(R.id.vectorMap)
    VectorMapView vectorMap;

    @Override
    public void initView(View view) {
        // The fragment's inflated view is passed as the root, since the fragment itself is not a
        // view.
        ButterKnife.bind(this, view);
        loadMap();
        initBottomSheet();
    }

    private void loadMap() {
        // No saved state is handed to the map view, so it is created fresh each time.
        vectorMap.onCreate(null);
        // onMapReady on this fragment is called once the map is available.
        vectorMap.getMapAsync(this);
        vectorMap.setMapSizeChangeListener(this);
        // The two URLs come from string resources. The third argument is passed as it stands.
        vectorMap.loadMap(getString(R.string.manager_map_url), getString(R.string.map_url),
                "1053");
    }

    @Override
    public void onPause() {
        super.onPause();
        // vectorMap is null until ButterKnife binds it, and again after the binding is cleared, so
        // each forward below is guarded in the same way.
        if (vectorMap != null) {
            vectorMap.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vectorMap != null) {
            vectorMap.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vectorMap != null) {
            vectorMap.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vectorMap != null) {
            vectorMap.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (vectorMap != null) {
            vectorMap.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The fragment's own state is saved first, then the map adds its state to the same bundle.
        super.onSaveInstanceState(outState);
        if (vectorMap != null) {
            vectorMap.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (vectorMap != null) {
            vectorMap.onLowMemory();
        }
    }

    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(linearBottomSheet);
        // The sheet is hidden at start, and nothing in this class shows it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    @Override
    public void change(int w, int h, int oldw, int oldh) {
    }



    @Override
    public int getLayout() {
        return R.layout.fragment_manager_map;
    }
    @Override
    public Presenter initData() {
        getArguments();
        // No presenter is used.
        return null;
    }


}
