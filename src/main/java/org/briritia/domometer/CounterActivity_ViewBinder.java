package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CounterActivity_ViewBinder implements ViewBinder<CounterActivity> {
  /**
   * Each bind creates a new CounterActivityBinder for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, CounterActivity target, Object source) {
    return new CounterActivityBinder<>(target, finder, source);
  }
}
