/*
 * Unpacks the pair from MonthDataSupplier, titles the action bar with the formatted month and
 * subtitles it with the house number, then hands report and house to each of the activity's
 * fragments.
 */
package org.briritia.domometer;

import android.util.Pair;

import com.annimon.stream.Stream;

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
        // first must be the Calculation report and second the Account2 house; a pair in any other
        // shape fails these casts with ClassCastException.
        Pair pair = (Pair) result;
        Calculation report = (Calculation) pair.first;
        Account2 house = (Account2) pair.second;
        context.getSupportActionBar().setTitle(Formatter.formatMonth(context, context.month));
        context.getSupportActionBar().setSubtitle(house.number);
        Stream.of(context.fragments).forEach(fragment -> {
            MonthActivity.showReport(report, house, fragment);
        });
    }
}
