/*
 * Binds a TariffGraphSettingsActivity: each call returns a new TariffGraphSettingsActivityBinding
 * for the given target, finder and source.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TariffGraphSettingsActivity_ViewBinder implements ViewBinder<TariffGraphSettingsActivity> {
  @Override
  public Unbinder bind(Finder finder, TariffGraphSettingsActivity target, Object source) {
    return new TariffGraphSettingsActivityBinding<>(target, finder, source);
  }
}
