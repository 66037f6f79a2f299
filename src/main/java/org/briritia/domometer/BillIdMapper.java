package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Calculation;

final class BillIdMapper implements Predicate<Calculation> {

    private final BillsGraphActivity activity;

    BillIdMapper(BillsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(Calculation calculation) {
        return calculation.serial >= activity.settings.from && calculation.serial <= activity.settings.to;
    }
}
