package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class QRCodeActivity_ViewBinder implements ViewBinder<QRCodeActivity> {
  /**
   * Each bind creates a new QRCodeBinding for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, QRCodeActivity target, Object source) {
    return new QRCodeBinding<>(target, finder, source);
  }
}
