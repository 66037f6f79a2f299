/*
 * Replaces the graph activity's counterState with the returned state as a whole, then asks the
 * activity to refresh with it.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.CounterState;

final class TariffGraphResultCallback implements CallbackRegistry.ResultCallback {
  private final TariffGraphActivity activity;

  TariffGraphResultCallback(TariffGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object result) {
    activity.counterState = (CounterState) result;
    activity.refresh();
  }
}
