/*
 * Butter Knife view binder for PaymentsGraphSettingsActivity. Each bind call returns a new
 * PaymentsGraphSettingsBinding from the given target, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentsGraphSettingsActivity_ViewBinder implements ViewBinder<PaymentsGraphSettingsActivity> {
  @Override
  public Unbinder bind(Finder finder, PaymentsGraphSettingsActivity target, Object source) {
    return new PaymentsGraphSettingsBinding<>(target, finder, source);
  }
}
