/*
 * Binding entry point for hint rows: casts the target to HintRow and returns a HintRowBinder made
 * from target, finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butterknife. Do not modify!
public final class HintRow_ViewBinder implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    HintRow row = (HintRow) target;
    return new HintRowBinder<>(row, finder, source);
  }
}
