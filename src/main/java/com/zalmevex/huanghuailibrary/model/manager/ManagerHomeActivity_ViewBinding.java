package com.zalmevex.huanghuailibrary.model.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevex.huanghuailibrary.R;

public class ManagerHomeActivity_ViewBinding implements Unbinder {
  private ManagerHomeActivity target;

  @UiThread
  public ManagerHomeActivity_ViewBinding(ManagerHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagerHomeActivity_ViewBinding(ManagerHomeActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
