package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SendReadingsActivity_ViewBinder implements ViewBinder<SendReadingsActivity> {
  /**
   * Serves the e-mail, SMS and print screens, found by walking up their superclasses.
   */
  @Override
  public Unbinder bind(Finder finder, SendReadingsActivity target, Object source) {
    return new ToolbarLongClickBinder<>(target, finder, source);
  }
}
