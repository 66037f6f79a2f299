/*
 * Writes an edited tariff back to the cache under the activity's counter id and tariff index. Any
 * exception from the cache passes out of run to whatever executes the task.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Tariff;

final class TariffsHistorySaveTask implements Tasks.ThrowingAction {
  private final TariffsHistoryActivity activity;
  private final Tariff item;

  TariffsHistorySaveTask(TariffsHistoryActivity activity, Tariff item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run() throws Exception {
    //save the tariff
    ReadingCache.getInstance().updateTariff(activity.counter.counterId, activity.tariffIndex, item);
  }
}
