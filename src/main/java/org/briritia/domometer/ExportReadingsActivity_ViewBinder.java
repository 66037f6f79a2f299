package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ExportReadingsActivity_ViewBinder implements ViewBinder<ExportReadingsActivity> {
  /**
   * Each bind creates a new ExportReadingsBinder for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, ExportReadingsActivity target, Object source) {
    return new ExportReadingsBinder<>(target, finder, source);
  }
}
