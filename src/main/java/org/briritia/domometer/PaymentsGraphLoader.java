/*
 * Loads the payments graph activity's data from the ReadingCache singleton and derives default
 * options from it: a month range covering all reports and a selection of every meter type.
 */
package org.briritia.domometer;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.util.ArrayList;
import java.util.Comparator;

import org.briritia.domometer.core.CollectorUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Calculation;

final class PaymentsGraphLoader implements Tasks.ThrowingAction {

    private final PaymentsGraphActivity activity;

    PaymentsGraphLoader(PaymentsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PaymentsGraphActivity context = activity;

        context.houseNumber = ReadingCache.getInstance().getActiveHouse().number;
        context.meterTypes = ReadingCache.getInstance().getMeterTypes();
        context.reports = ReadingCache.getInstance().getRoomsSorted(1);
        if (context.reports.size() > 0) {
            // From month is the smallest start month over all reports, to month the largest end
            // month; start months 3 and 4 with end months 5 and 8 give 3 to 8. get() cannot fail
            // because the list is non-empty here.
            context.options.fromMonth = Stream.of(context.reports)
                .map((Function<Calculation, Integer>) PaymentsGraphActivity::getStartMonth)
                .min((Comparator<Integer>) CollectorUtils::compareInts).get();
            context.options.toMonth = Stream.of(context.reports)
                .map((Function<Calculation, Integer>) PaymentsGraphActivity::getEndMonth)
                .max((Comparator<Integer>) CollectorUtils::compareInts).get();

        } else {
            // With no reports both ends of the range fall on the current month.
            context.options.fromMonth = context.options.toMonth = Formatter.currentMonth();
        }
        // A new list, so changing the selected types later leaves meterTypes itself unchanged.
        context.options.types = new ArrayList<>(context.meterTypes);
    }


}
