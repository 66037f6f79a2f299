package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SauresLoginActivity_ViewBinder implements ViewBinder<SauresLoginActivity> {
  @Override
  public Unbinder bind(Finder finder, SauresLoginActivity target, Object source) {
    return new SauresLoginBinder<>(target, finder, source);
  }
}
