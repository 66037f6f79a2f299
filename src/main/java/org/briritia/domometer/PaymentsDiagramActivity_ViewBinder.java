/*
 * Butter Knife view binder for PaymentsDiagramActivity. Each bind call returns a new
 * PaymentsDiagramBinding built from the given target, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentsDiagramActivity_ViewBinder implements ViewBinder<PaymentsDiagramActivity> {
  @Override
  public Unbinder bind(Finder finder, PaymentsDiagramActivity target, Object source) {
    return new PaymentsDiagramBinding<>(target, finder, source);
  }
}
