/*
 * Success consumer for loadMonths. It turns the list of Calculation months into adapter items,
 * adding a year header string before each run of months from one year, and hands the items to the
 * fragment's adapter. While the fragment still has a context and no items resulted, it shows the
 * empty-list text parsed as HTML.
 */
package org.briritia.domometer.fragments;

import android.text.Html;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.R;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.CounterOnlyFilter;
import org.briritia.domometer.model.ServiceOnlyFilter;

final class MonthsLoadedCallback implements Tasks.Consumer {

    private final MonthsListFragment fragment;

    MonthsLoadedCallback(MonthsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object result) {
        final ArrayList<Calculation> months = (ArrayList<Calculation>) result;
        List<Object> items = new ArrayList<>();
        int year = Formatter.extractYear(0);
        int maxChargesCount = 0;

        for (Calculation month : months) {
            maxChargesCount = Math.max(maxChargesCount,
                    Math.max((int) Stream.of(month.charges).filter(ServiceOnlyFilter.INSTANCE).count(),
                            (int) Stream.of(month.charges).filter(CounterOnlyFilter.INSTANCE).count()));

            // a header with the year precedes the first month of each year
            int monthYear = Formatter.extractYear(month.serial);
            // A header is added whenever the year differs from the previous month's year. Months
            // from years A, A, B give A, m1, m2, B, m3, so grouping depends on the input being
            // ordered by year.
            if (year != monthYear) {
                items.add(String.valueOf(monthYear));
                year = monthYear;
            }

            items.add(month);
        }

        fragment.adapter.setItems(items);

        // getContext is null once the fragment is detached, and getString would then throw, so the
        // empty text is shown only while the fragment is attached.
        if (fragment.getContext() != null && fragment.adapter.items.size() == 0) {
            fragment.showEmptyText(Html.fromHtml(fragment.getString(R.string.months_list_empty)));
        }

        if (fragment.getContext() != null) {
            android.support.v7.app.r.b();
        }
    }

}
