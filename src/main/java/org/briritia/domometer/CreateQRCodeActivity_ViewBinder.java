package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CreateQRCodeActivity_ViewBinder implements ViewBinder<CreateQRCodeActivity> {
  /**
   * Each bind creates a new CreateQRCodeActivityBinder for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, CreateQRCodeActivity target, Object source) {
    return new CreateQRCodeActivityBinder<>(target, finder, source);
  }
}
