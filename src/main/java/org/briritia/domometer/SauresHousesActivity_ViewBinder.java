package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SauresHousesActivity_ViewBinder implements ViewBinder<SauresHousesActivity> {
  @Override
  public Unbinder bind(Finder finder, SauresHousesActivity target, Object source) {
    return new SauresHousesBinder<>(target, finder, source);
  }
}
