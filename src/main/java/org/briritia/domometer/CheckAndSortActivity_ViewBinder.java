/*
 * Binds CheckAndSortActivity's views by casting the target and returning a binder built from the
 * activity, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CheckAndSortActivity_ViewBinder implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    CheckAndSortActivity activity = (CheckAndSortActivity) target;
    return new CheckAndSortActivityBinder<>(activity, finder, source);
  }
}
