/*
 * Butter Knife binder that builds a CopyBillDetailsActivityBinder for the activity from the finder
 * and source it is given.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CopyBillDetailsActivity_ViewBinder implements ViewBinder<CopyBillDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, CopyBillDetailsActivity target, Object source) {
    return new CopyBillDetailsActivityBinder<>(target, finder, source);
  }
}
