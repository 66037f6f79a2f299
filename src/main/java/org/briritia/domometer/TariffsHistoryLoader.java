/*
 * Builds the rows of the tariff history list: the current tariff first, then past tariffs with a
 * year header string inserted whenever the year changes. Each past tariff except the last also
 * gets its difference from, and comparison with, the tariff after it.
 */
package org.briritia.domometer;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Tariff;

final class TariffsHistoryLoader implements Tasks.ThrowingSupplier {
  private final TariffsHistoryActivity activity;

  TariffsHistoryLoader(TariffsHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final Object get() {
    final List<Tariff> tariffs = ReadingCache.getInstance()
      .getTariffsForReading(activity.counter.counterId, activity.tariffIndex, -1);
    final ArrayList<Object> items = new ArrayList<>();

    //load current tariff
    activity.counter = ReadingCache.getInstance().getCountersFiltered(new TariffsHistoryFilter(activity)).get(0);
    final Tariff currentTariff = activity.counter.tariffs.get(activity.tariffIndex);
    items.add(activity.new HistoryItem(currentTariff));

    //Insert the tariffs (grouped by years) into the list of items
    int yearStart = Formatter.extractYear(0);
    for (int i = 0; i < tariffs.size(); i++) {
      int year = Formatter.extractYear(tariffs.get(i).variant);
      if (yearStart != year) {
        yearStart = year;
        items.add(String.valueOf(yearStart));
      }
      final TariffsHistoryActivity.HistoryItem item = activity.new HistoryItem();
      item.tariff = tariffs.get(i);
      if (i < tariffs.size() - 1) { //not a latest event
        //difference between this tariff and the next one
        final Tariff next = tariffs.get(i + 1);
        final Tariff difference;
        // Only the same object counts as equal here. Equal values held in distinct objects still
        // get a difference.
        if (item.tariff == next) {
          difference = null;
        } else {
          difference = new Tariff();
          difference.tariffType = Math.max(item.tariff.tariffType, next.tariffType);
          // For example, rates 5.0 and 4.2 give 0.8, because the sign of the change is dropped.
          difference.rate = Math.abs(item.tariff.rate - next.rate);
          difference.rate1 = Math.abs(item.tariff.rate1 - next.rate1);
          difference.rate2 = Math.abs(item.tariff.rate2 - next.rate2);
        }
        // The last tariff skips this block, so its difference and comparison stay unset.
        item.difference = difference;
        item.comparison = item.tariff.compareWith(tariffs.get(i + 1));
      }
      items.add(item);
    }

    return items;
  }
}
