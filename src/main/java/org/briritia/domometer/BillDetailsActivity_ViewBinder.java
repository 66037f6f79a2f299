/*
 * Binds BillDetailsActivity's views by casting the target and returning an unbinder built from the
 * activity, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BillDetailsActivity_ViewBinder implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    BillDetailsActivity activity = (BillDetailsActivity) target;
    return new BillDetailsActivityUnbinder<>(activity, finder, source);
  }
}
