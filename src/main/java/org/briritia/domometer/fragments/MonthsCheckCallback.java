/*
 * Success consumer for onLoad's check of active counters. A true result means no active counter
 * exists: it then shows a warning whose two buttons open the counters or the services drawer item.
 * Otherwise it opens a month picker set to the current date, with time and day hidden. The
 * picker's OK button passes the picked month to MonthChooserCallback, and its cancel button just
 * closes it.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.DateTimeDialog;
import org.briritia.domometer.dialog.MessageDialog;

final class MonthsCheckCallback implements Tasks.Consumer {

    private final MonthsListFragment fragment;

    MonthsCheckCallback(MonthsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object noCounters) {
        if ((Boolean) noCounters) {
            new MessageDialog(fragment.getContext())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.add_month_no_counters)
                    .setNeutralButton(R.string.main_screen_counters, OpenCountersAction.instance)
                    .setPositiveButton(R.string.main_screen_services, OpenServicesAction.instance)
                    .show();
        } else {
            new DateTimeDialog(fragment.getContext())
                    .setDate(Formatter.currentDate())
                    .setTitle(fragment.getString(R.string.add_month))
                    .setPositiveButton(R.string.ok, new MonthChooserCallback(fragment))
                    .setNeutralButton(R.string.cancel)
                    .setTimeVisible(false)
                    .setDayVisible(false)
                    .show();
        }
    }

}
