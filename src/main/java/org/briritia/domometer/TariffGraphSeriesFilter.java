package org.briritia.domometer;

import com.a.a.a.g;

import org.briritia.domometer.model.Meter2;

/**
 * Matches the counter whose counterId equals counterState.id.
 */
final class TariffGraphSeriesFilter implements g {
  private final TariffGraphActivity activity;

  TariffGraphSeriesFilter(TariffGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean a(Object o) {
    return ((Meter2) o).counterId == activity.counterState.id;
  }
}
