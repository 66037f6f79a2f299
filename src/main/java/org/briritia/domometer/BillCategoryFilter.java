package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Meter;

final class BillCategoryFilter implements Predicate<Meter> {

    private final BillsGraphActivity activity;

    BillCategoryFilter(BillsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(Meter bill) {
        return bill.id == activity.settings.id.longValue();
    }
}
