package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FormulaActivity_ViewBinder implements ViewBinder<FormulaActivity> {
  /**
   * Each bind creates a new FormulaBinder for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, FormulaActivity target, Object source) {
    return new FormulaBinder<>(target, finder, source);
  }
}
