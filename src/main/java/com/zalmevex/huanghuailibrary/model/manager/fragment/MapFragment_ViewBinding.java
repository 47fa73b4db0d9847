package com.zalmevex.huanghuailibrary.model.manager.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.mapbox.view.VectorMapView;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a VectorMapView, and the quoted
    // text names the field in the error.
    target.vectorMap = Utils.findRequiredViewAsType(source, R.id.vectorMap, "field 'vectorMap'", VectorMapView.class);
    target.linearBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'linearBottomSheet'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // The target is set to null on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these set to null, the null checks in MapFragment's lifecycle methods skip forwarding
    // to the map.
    target.vectorMap = null;
    target.linearBottomSheet = null;
  }
}
