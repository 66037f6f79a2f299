package org.briritia.domometer;

import com.a.a.a.g;

import org.briritia.domometer.model.Meter2;

/**
 * Matches the counter with the same counterId as activity.counter.
 */
final class TariffsHistoryFilter implements g {
  private final TariffsHistoryActivity activity;

  TariffsHistoryFilter(TariffsHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean a(Object o) {
    return ((Meter2) o).counterId == activity.counter.counterId;
  }
}
