package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class IntegrationActivity_ViewBinder implements ViewBinder<IntegrationActivity> {
  @Override
  public Unbinder bind(Finder finder, IntegrationActivity target, Object source) {
    return new IntegrationBinder<>(target, finder, source);
  }
}
