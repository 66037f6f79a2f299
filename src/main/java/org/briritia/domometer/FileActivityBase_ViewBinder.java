package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FileActivityBase_ViewBinder implements ViewBinder<FileActivityBase> {
  /**
   * Serves SaveFileActivity and OpenDirectoryActivity, found by walking up their superclasses.
   */
  @Override
  public Unbinder bind(Finder finder, FileActivityBase target, Object source) {
    return new FileActivityBinder<>(target, finder, source);
  }
}
