/*
 * Selects the cached counter whose id matches the activity's current counter, so the loader can
 * fetch a fresh copy of that counter.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Meter2;

final class TariffsHistoryFilter implements Predicate<Meter2> {
  private final TariffsHistoryActivity activity;

  TariffsHistoryFilter(TariffsHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean test(Meter2 o) {
    return ((Meter2) o).counterId == activity.counter.counterId;
  }
}
