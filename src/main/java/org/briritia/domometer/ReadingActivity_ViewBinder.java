package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ReadingActivity_ViewBinder implements ViewBinder<ReadingActivity> {
  @Override
  public Unbinder bind(Finder finder, ReadingActivity target, Object source) {
    return new ReadingBinding<>(target, finder, source);
  }
}
