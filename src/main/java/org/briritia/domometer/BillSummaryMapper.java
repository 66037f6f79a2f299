package org.briritia.domometer;

import com.annimon.stream.function.Predicate;

import org.briritia.domometer.model.Statement;

final class BillSummaryMapper implements Predicate<Statement> {

    private final BillsGraphActivity activity;

    BillSummaryMapper(BillsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(Statement statement) {
        return statement.reading.id == activity.settings.id.longValue();
    }
}
