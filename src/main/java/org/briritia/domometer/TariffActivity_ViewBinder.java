package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class TariffActivity_ViewBinder implements ViewBinder<TariffActivity> {
  /**
   * Each bind creates a new TariffActivityBinding for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, TariffActivity target, Object source) {
    return new TariffActivityBinding<>(target, finder, source);
  }
}
