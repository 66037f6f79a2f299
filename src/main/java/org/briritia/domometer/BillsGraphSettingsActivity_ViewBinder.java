/*
 * Binds BillsGraphSettingsActivity's views by casting the target and returning an unbinder built
 * from the activity, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BillsGraphSettingsActivity_ViewBinder implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    BillsGraphSettingsActivity activity = (BillsGraphSettingsActivity) target;
    return new BillsGraphSettingsActivityUnbinder<>(activity, finder, source);
  }
}
