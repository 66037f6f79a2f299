/*
 * Matches the counter whose id equals the selected counterState id. counterState is read on each
 * call, so it must not be null.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Meter2;

final class TariffGraphSeriesFilter implements Predicate {
  private final TariffGraphActivity activity;

  TariffGraphSeriesFilter(TariffGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean test(Object o) {
    return ((Meter2) o).counterId == activity.counterState.id;
  }
}
