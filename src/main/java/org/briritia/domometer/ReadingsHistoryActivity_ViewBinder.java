package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ReadingsHistoryActivity_ViewBinder implements ViewBinder<ReadingsHistoryActivity> {
  /**
   * Each bind creates a new ReadingsHistoryBinder for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, ReadingsHistoryActivity target, Object source) {
    return new ReadingsHistoryBinder<>(target, finder, source);
  }
}
