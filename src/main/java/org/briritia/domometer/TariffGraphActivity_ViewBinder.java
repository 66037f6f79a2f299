/*
 * Binds a TariffGraphActivity by returning a new TariffGraphActivityBinding built from the target,
 * finder and source on each call.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TariffGraphActivity_ViewBinder implements ViewBinder<TariffGraphActivity> {
  @Override
  public Unbinder bind(Finder finder, TariffGraphActivity target, Object source) {
    return new TariffGraphActivityBinding<>(target, finder, source);
  }
}
