package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SauresScheduleActivity_ViewBinder implements ViewBinder<SauresScheduleActivity> {
  @Override
  public Unbinder bind(Finder finder, SauresScheduleActivity target, Object source) {
    return new SauresScheduleBinder<>(target, finder, source);
  }
}
