/*
 * Gives ButterKnife a binder for CloudStorageView: bind casts the target and returns a
 * CloudStorageViewUnbinder built from the finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudStorageView_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return new CloudStorageViewUnbinder<>((CloudStorageView) target, finder, source);
  }
}
