/*
 * ButterKnife ViewBinder for BackupScheduledFragment: bind returns a new
 * BackupScheduledFragmentBinding built from the target, finder and source as the Unbinder.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BackupScheduledFragment_ViewBinder implements ViewBinder<BackupScheduledFragment> {
  @Override
  public Unbinder bind(Finder finder, BackupScheduledFragment target, Object source) {
    return new BackupScheduledFragmentBinding<>(target, finder, source);
  }
}
