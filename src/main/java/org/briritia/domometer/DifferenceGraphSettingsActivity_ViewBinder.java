/*
 * Binds a DifferenceGraphSettingsActivity by returning a new DifferenceGraphSettingsBinder on each
 * call. That binder is the Unbinder that later releases the views.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DifferenceGraphSettingsActivity_ViewBinder implements ViewBinder<DifferenceGraphSettingsActivity> {
  @Override
  public Unbinder bind(Finder finder, DifferenceGraphSettingsActivity target, Object source) {
    return new DifferenceGraphSettingsBinder<>(target, finder, source);
  }
}
