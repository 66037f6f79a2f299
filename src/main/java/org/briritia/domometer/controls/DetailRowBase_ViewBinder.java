/*
 * Binding entry point for detail rows: casts the target to DetailRowBase, failing with
 * ClassCastException for other types, and returns a DetailRowBinder made from target, finder and
 * source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butterknife. Do not modify!
public final class DetailRowBase_ViewBinder implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    DetailRowBase row = (DetailRowBase) target;
    return new DetailRowBinder<>(row, finder, source);
  }
}
