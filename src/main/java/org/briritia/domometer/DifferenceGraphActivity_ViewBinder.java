/*
 * Binds a DifferenceGraphActivity by returning a new DifferenceGraphActivityBinder on each call.
 * That binder is the Unbinder that later releases the views.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DifferenceGraphActivity_ViewBinder implements ViewBinder<DifferenceGraphActivity> {
  @Override
  public Unbinder bind(Finder finder, DifferenceGraphActivity target, Object source) {
    return new DifferenceGraphActivityBinder<>(target, finder, source);
  }
}
