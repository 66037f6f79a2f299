package org.briritia.domometer;

import android.util.Pair;

import com.a.a.Stream;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.Calculation;

final class MonthLoadedConsumer implements Tasks.Consumer {

    private final MonthActivity activity;

    MonthLoadedConsumer(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) {
        MonthActivity context = activity;
        // result is the Pair from MonthDataSupplier: first is the month's Calculation report,
        // second is the active Account2 house.
        Pair pair = (Pair) result;
        Calculation report = (Calculation) pair.first;
        Account2 house = (Account2) pair.second;
        context.d().a().a(Formatter.formatMonth(context, context.month));
        context.d().a().b(house.number);
        // showReport gets the same report and house with every fragment.
        Stream.a(context.fragments).a(fragment -> {
            MonthActivity.showReport(report, house, fragment);
        });
    }
}
