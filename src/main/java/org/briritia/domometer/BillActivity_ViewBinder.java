package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class BillActivity_ViewBinder implements ViewBinder<BillActivity> {
  /**
   * Each bind creates a new BillActivityBinder for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, BillActivity target, Object source) {
    return new BillActivityBinder<>(target, finder, source);
  }
}
