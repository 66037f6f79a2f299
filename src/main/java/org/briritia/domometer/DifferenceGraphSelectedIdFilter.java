/*
 * Accepts a Meter2 matching the counterId selected in the activity's settings; its test is the
 * same as DifferenceGraphIdFilter's and also needs settings and counterId to be non-null.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Meter2;

final class DifferenceGraphSelectedIdFilter implements Predicate {
    private final DifferenceGraphActivity activity;

    DifferenceGraphSelectedIdFilter(DifferenceGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(Object meter) {
        return ((Meter2)meter).counterId == this.activity.settings.counterId.longValue();
    }
}
