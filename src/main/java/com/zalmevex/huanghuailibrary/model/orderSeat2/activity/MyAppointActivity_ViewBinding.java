/*
 * Connects MyAppointActivity's annotated fields and click handler to the views under a root, and
 * later undoes that connection. The constructor looks up every view by id, casts each to its
 * field's type, and wires the three clickable views to onViewClicked through debounced listeners.
 * unbind nulls all fields and clears those listeners, keeping the three views in fields so it can
 * still reach them.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevex.huanghuailibrary.R;

public class MyAppointActivity_ViewBinding implements Unbinder {
  private MyAppointActivity target;

  private View mySignView;

  private View cancelOrderView;

  private View scanCodeView;

  @UiThread
  public MyAppointActivity_ViewBinding(MyAppointActivity target) {
    // Uses the window's decor view as the root, so lookups only succeed once the activity's layout
    // is inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAppointActivity_ViewBinding(final MyAppointActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has the wrong type, naming the field
    // in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView31, "field 'textView3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_sign, "field 'mySign' and method 'onViewClicked'");
    target.mySign = Utils.castView(view, R.id.my_sign, "field 'mySign'", Button.class);
    mySignView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_order, "field 'cancelOrder' and method 'onViewClicked'");
    target.cancelOrder = Utils.castView(view, R.id.cancel_order, "field 'cancelOrder'", Button.class);
    cancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.renew = Utils.findRequiredViewAsType(source, R.id.renew, "field 'renew'", Button.class);
    target.bottomText = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottomText'", TextView.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.back_time, "field 'backText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.back, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sys, "field 'scanCode' and method 'onViewClicked'");
    target.scanCode = Utils.castView(view, R.id.sys, "field 'scanCode'", ImageView.class);
    scanCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAppointActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.timeText = null;
    target.textView2 = null;
    target.textView3 = null;
    target.mySign = null;
    target.cancelOrder = null;
    target.renew = null;
    target.bottomText = null;
    target.backText = null;
    target.imageView = null;
    target.scanCode = null;

    // The views are kept past field clearing only to remove these listeners, which hold the
    // activity as target.
    mySignView.setOnClickListener(null);
    mySignView = null;
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    scanCodeView.setOnClickListener(null);
    scanCodeView = null;
  }
}
