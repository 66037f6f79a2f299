package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MonthActivity_ViewBinder implements ViewBinder<MonthActivity> {
  @Override
  public Unbinder bind(Finder finder, MonthActivity target, Object source) {
    return new MonthActivityBinding<>(target, finder, source);
  }
}
