/*
 * ButterKnife ViewBinder for BackupFileFragment: bind returns a new BackupFileFragmentBinding
 * built from the target, finder and source as the Unbinder.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BackupFileFragment_ViewBinder implements ViewBinder<BackupFileFragment> {
  @Override
  public Unbinder bind(Finder finder, BackupFileFragment target, Object source) {
    return new BackupFileFragmentBinding<>(target, finder, source);
  }
}
