/*
 * Loads the data behind the tariff graph into the activity: the active house, the counters that
 * pass the notSingle filter, the selected counter and its tariffs. On the first run, while
 * counterState is still null, it also chooses the counter and builds the displayed range. Later
 * runs reuse the existing counterState. The counter lookup here and the range filter both read
 * counterState, so it must exist before they run.
 */
package org.briritia.domometer;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Comparator;

import org.briritia.domometer.core.CollectorUtils;
import org.briritia.domometer.core.CounterState;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Tariff;

final class TariffGraphLoader implements Tasks.ThrowingAction {
  private final TariffGraphActivity activity;

  TariffGraphLoader(TariffGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.houseSettings = ReadingCache.getInstance().getActiveHouse().number;
    activity.counters = ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle);

    // Only this first load creates state, so a counterState already set elsewhere keeps its
    // counter and range.
    final boolean countersNull = activity.counterState == null;
    if (countersNull) {
      activity.counterState = new CounterState();
      // Both extras are needed. With only one of them, the first counter and index 0 are used
      // instead.
      if (activity.getIntent().hasExtra("Extra.CounterId") &&
        activity.getIntent().hasExtra("Extra.TariffIndex")) {
        activity.counterState.id = activity.getIntent().getLongExtra("Extra.CounterId", 0L);
        activity.counterState.from = activity.getIntent().getIntExtra("Extra.TariffIndex", 0);
      } else {
        // With no counters the id falls back to 0, and the lookup below then searches for a
        // counter with that id.
        activity.counterState.id = activity.counters.size() > 0 ? activity.counters.get(0).counterId : 0L;
        activity.counterState.from = 0;
      }
    }

    //retrieve active counter
    final Optional counter = Stream.of(activity.counters).filter(new TariffGraphSeriesFilter(activity)).findFirst();
    // Without a matching counter the tariff list is empty and activity.counter keeps its previous
    // value.
    if (counter.isPresent()) {
      activity.counter = (Meter2) counter.get();
      activity.tariffs = ReadingCache.getInstance().getTariffsForReading(activity.counterState.id, activity.counterState.from, 1);
    } else {
      activity.tariffs = new ArrayList<>();
    }

    if (countersNull) {
      // The min and max get() calls are reached only with a non-empty list, so each has a value.
      // For example, start months 5 and 3 with end months 7 and 9 give a range from 3 to 9.
      if (activity.tariffs.size() > 0) {
        //initialize the displayed range from the loaded tariffs
        activity.counterState.to = (Integer) Stream.of(activity.tariffs)
          .map((com.annimon.stream.function.Function<Tariff, Integer>) TariffGraphActivity::startMonthOf)
          .min((Comparator<Integer>) CollectorUtils::compareInts).get();

        activity.counterState.step = (Integer) Stream.of(activity.tariffs)
          .map((com.annimon.stream.function.Function<Tariff, Integer>) TariffGraphActivity::endMonthOf)
          .max((Comparator<Integer>) CollectorUtils::compareInts).get();
      } else {
        // With no tariffs loaded the range collapses to the current month alone.
        activity.counterState.to = activity.counterState.step = Formatter.currentMonth();
      }
    }
  }
}
