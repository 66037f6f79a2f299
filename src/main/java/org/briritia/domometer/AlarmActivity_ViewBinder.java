package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AlarmActivity_ViewBinder implements ViewBinder<AlarmActivity> {
  /**
   * Each bind creates a new AlarmBinder for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, AlarmActivity target, Object source) {
    return new AlarmBinder<>(target, finder, source);
  }
}
