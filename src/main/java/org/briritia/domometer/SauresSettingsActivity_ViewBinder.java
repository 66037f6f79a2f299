package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SauresSettingsActivity_ViewBinder implements ViewBinder<SauresSettingsActivity> {
  @Override
  public Unbinder bind(Finder finder, SauresSettingsActivity target, Object source) {
    return new SauresSettingsBinder<>(target, finder, source);
  }
}
