package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AttachmentsActivity_ViewBinder implements ViewBinder<AttachmentsActivity> {
  /**
   * Each bind creates a new AttachmentsActivityBinding for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, AttachmentsActivity target, Object source) {
    return new AttachmentsActivityBinding<>(target, finder, source);
  }
}
