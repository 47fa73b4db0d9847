/*
 * Connects SeatReportActivity's two TextView fields to the views with ids back_time and text_seat,
 * and clears them again on unbind.
 */
package com.zalmevex.huanghuailibrary.model.seatreport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevex.huanghuailibrary.R;

public class SeatReportActivity_ViewBinding implements Unbinder {
  private SeatReportActivity target;

  @UiThread
  public SeatReportActivity_ViewBinding(SeatReportActivity target) {
    // With no view given, the lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeatReportActivity_ViewBinding(SeatReportActivity target, View source) {
    this.target = target;

    target.backTime = Utils.findRequiredViewAsType(source, R.id.back_time, "field 'backTime'", TextView.class);
    target.textSeat = Utils.findRequiredViewAsType(source, R.id.text_seat, "field 'textSeat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeatReportActivity target = this.target;
    // A second unbind throws, since target is set to null on the first one; the fields are cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTime = null;
    target.textSeat = null;
  }
}
