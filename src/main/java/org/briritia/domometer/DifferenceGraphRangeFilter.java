/*
 * Keeps readings whose tariffIndex lies in the settings range, inclusive at both ends: with min 3
 * and max 5, indexes 3, 4 and 5 pass and 6 fails.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Charge;

final class DifferenceGraphRangeFilter implements Predicate {
    private final DifferenceGraphActivity activity;

    DifferenceGraphRangeFilter(DifferenceGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(Object reading) {
        return ((Charge)reading).tariffIndex >= this.activity.settings.minTariffIndex && ((Charge)reading).tariffIndex <= this.activity.settings.maxTariffIndex;
    }
}
