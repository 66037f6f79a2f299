/*
 * Keeps only tariffs whose variant lies inside the activity's displayed range, from
 * counterState.to up to counterState.step, both ends inclusive.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Tariff;

final class TariffGraphFilter implements Predicate {
  private final TariffGraphActivity activity;

  TariffGraphFilter(TariffGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean test(Object o) {
    final Tariff value = (Tariff) o;
    // The range is read on every call, so a changed counterState applies to the next filtering.
    return value.variant >= activity.counterState.to &&
      value.variant <= activity.counterState.step;
  }
}
