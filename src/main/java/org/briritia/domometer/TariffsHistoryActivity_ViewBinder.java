package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class TariffsHistoryActivity_ViewBinder implements ViewBinder<TariffsHistoryActivity> {
  /**
   * Each bind creates a new TariffsHistoryActivityBinding for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, TariffsHistoryActivity target, Object source) {
    return new TariffsHistoryActivityBinding<>(target, finder, source);
  }
}
