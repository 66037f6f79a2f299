package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class BackupActivity_ViewBinder implements ViewBinder<BackupActivity> {
  @Override
  public Unbinder bind(Finder finder, BackupActivity target, Object source) {
    return new BackupActivityBinding<>(target, finder, source);
  }
}
