package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class RestoreActivity_ViewBinder implements ViewBinder<RestoreActivity> {
  @Override
  public Unbinder bind(Finder finder, RestoreActivity target, Object source) {
    return new RestoreBinder<>(target, finder, source);
  }
}
