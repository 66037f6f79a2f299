/*
 * Fills a BillsGraphActivity with the active house number, the bill categories accepted by
 * ReadyPredicate and the sorted month list. It then builds default settings, but only if the
 * activity has none yet. Settings that already exist are left unchanged, so a repeated run keeps
 * the id and range already set.
 */
package org.briritia.domometer;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.util.Comparator;

import org.briritia.domometer.core.CollectorUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.ReadingState;
import org.briritia.domometer.core.ReadyPredicate;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Calculation;

final class BillsLoader implements Tasks.ThrowingAction {

    private final BillsGraphActivity activity;

    BillsLoader(BillsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BillsGraphActivity context = activity;

        context.houseName = ReadingCache.getInstance().getActiveHouse().number;
        context.billCategories = ReadingCache.getInstance().getBillsFiltered(ReadyPredicate.instance);
        context.bills = ReadingCache.getInstance().getRoomsSorted(1);
        // Defaults are the first category's id, or 0 when there are no categories, and a range
        // from the smallest getBillId to the largest getBillKey over all months.
        if (context.settings == null) {
            context.settings = new ReadingState();
            context.settings.id = (context.billCategories.size() > 0) ? context.billCategories.get(0).id : 0L;
            if (context.bills.size() > 0) {
                // get() cannot fail here because the month list was checked to be non-empty.
                context.settings.from = Stream.of(context.bills)
                    .map((Function<Calculation, Integer>) BillsGraphActivity::getBillId)
                    .min((Comparator<Integer>) CollectorUtils::compareInts).get();
                context.settings.to = Stream.of(context.bills)
                    .map((Function<Calculation, Integer>) BillsGraphActivity::getBillKey)
                    .max((Comparator<Integer>) CollectorUtils::compareInts).get();
            } else {
                // With no months, from and to are both the current month.
                context.settings.from = context.settings.to = Formatter.currentMonth();
            }
        }
    }
}
