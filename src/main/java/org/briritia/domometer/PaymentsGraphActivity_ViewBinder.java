/*
 * Butter Knife view binder for PaymentsGraphActivity. Each bind call returns a new
 * PaymentsGraphBinding from the given target, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentsGraphActivity_ViewBinder implements ViewBinder<PaymentsGraphActivity> {
  @Override
  public Unbinder bind(Finder finder, PaymentsGraphActivity target, Object source) {
    return new PaymentsGraphBinding<>(target, finder, source);
  }
}
