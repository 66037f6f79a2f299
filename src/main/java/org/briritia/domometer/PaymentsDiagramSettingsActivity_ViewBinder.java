/*
 * Butter Knife view binder for PaymentsDiagramSettingsActivity. Each bind call returns a new
 * PaymentsDiagramSettingsBinding made from the given target, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentsDiagramSettingsActivity_ViewBinder implements ViewBinder<PaymentsDiagramSettingsActivity> {
  @Override
  public Unbinder bind(Finder finder, PaymentsDiagramSettingsActivity target, Object source) {
    return new PaymentsDiagramSettingsBinding<>(target, finder, source);
  }
}
