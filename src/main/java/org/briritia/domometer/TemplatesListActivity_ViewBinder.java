package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class TemplatesListActivity_ViewBinder implements ViewBinder<TemplatesListActivity> {
  /**
   * Each bind creates a new TemplatesListActivityBinding for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, TemplatesListActivity target, Object source) {
    return new TemplatesListActivityBinding<>(target, finder, source);
  }
}
