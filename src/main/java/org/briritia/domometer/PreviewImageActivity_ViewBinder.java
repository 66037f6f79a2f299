package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PreviewImageActivity_ViewBinder implements ViewBinder<PreviewImageActivity> {
  /**
   * Each bind creates a new PreviewImageBinding for the given target and source.
   */
  @Override
  public Unbinder bind(Finder finder, PreviewImageActivity target, Object source) {
    return new PreviewImageBinding<>(target, finder, source);
  }
}
