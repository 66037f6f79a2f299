/*
 * Passes a meter only when it is in the graph options' selected types list, which contains
 * compares using the Resource's equals method.
 */
package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Resource;

final class SelectedItemFilter implements Predicate {

    private final PaymentsGraphActivity activity;

    SelectedItemFilter(PaymentsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(Object meter) {
        PaymentsGraphActivity context = activity;
        return context.options.types.contains((Resource)meter);
    }
}
