/*
 * Loads the data for the difference graph into the activity's fields: the active house address,
 * the counters that pass the notSingle filter and the readings of the selected counter for the
 * selected year. A null settings object marks the first load. On that load the settings are
 * created with the first counter selected and the month range is fitted to the readings. Later
 * runs keep the existing settings and range.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Function;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Comparator;

import org.briritia.domometer.core.CollectorUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Settings2;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Charge;

final class DifferenceGraphLoader implements Tasks.ThrowingAction {
    private final DifferenceGraphActivity activity;

    DifferenceGraphLoader(DifferenceGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final DifferenceGraphActivity activity = this.activity;
        activity.houseAddress = ReadingCache.getInstance().getActiveHouse().address;
        activity.counters = ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle);
        final boolean firstLoad = activity.settings == null;
        if (firstLoad) {
            // Default to the first counter on the first load
            activity.settings = new Settings2();
            // With no counters the id falls back to 0L; the empty list then fails the check below,
            // so readings end up empty.
            activity.settings.counterId = (activity.counters.size() > 0) ? activity.counters.get(0).counterId : 0L;
        }
        // Readings are requested only while the selected counter is still in the filtered list;
        // otherwise an empty list is used.
        if (Stream.of(activity.counters).filter(new DifferenceGraphIdFilter(activity)).findFirst().isPresent()) {
            activity.readings = ReadingCache.getInstance().getReadingsFor(activity.settings.counterId, activity.settings.year, 1);
        }
        else {
            activity.readings = new ArrayList<>();
        }
        // The range is set only on the first load, from lowerBound and upperBound of the readings.
        // With none, both ends take Formatter.currentMonth().
        if (firstLoad) {
            // Show the full range of loaded readings
            if (activity.readings.size() > 0) {
                // get() has a value here because the list is non-empty; for example, lower bounds
                // 5, 3 and 8 give a minTariffIndex of 3.
                activity.settings.minTariffIndex = (Integer) Stream.of(activity.readings).map((Function<Charge, Integer>) DifferenceGraphActivity::lowerBound).min((Comparator<Integer>) CollectorUtils::compareInts).get();
                activity.settings.maxTariffIndex = (Integer) Stream.of(activity.readings).map((Function<Charge, Integer>) DifferenceGraphActivity::upperBound).max((Comparator<Integer>) CollectorUtils::compareInts).get();
            }
            else {
                activity.settings.minTariffIndex = activity.settings.maxTariffIndex = Formatter.currentMonth();
            }
        }
    }
}
