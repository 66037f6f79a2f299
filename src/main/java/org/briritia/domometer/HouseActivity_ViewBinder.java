package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class HouseActivity_ViewBinder implements ViewBinder<HouseActivity> {
  @Override
  public Unbinder bind(Finder finder, HouseActivity target, Object source) {
    return new HouseBinder<>(target, finder, source);
  }
}
