/*
 * Keeps only reports whose serial month lies within the graph options' from and to months, reading
 * the options on every test so later changes apply at once.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Calculation;

final class RangeFilter implements Predicate {

    private final PaymentsGraphActivity activity;

    RangeFilter(PaymentsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(Object report) {
        PaymentsGraphActivity context = activity;
        // Both ends are inclusive: with from 3 and to 5, serials 3, 4 and 5 pass and 6 fails.
        return ((Calculation)report).serial >= context.options.fromMonth && ((Calculation)report).serial <= context.options.toMonth;
    }
}
