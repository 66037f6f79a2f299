/*
 * Success consumer for the month addability check. A true result opens the chosen month through
 * the fragment's openMonth, and false shows a toast saying that the month already exists.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;

final class MonthAddedCallback implements Tasks.Consumer {

    private final MonthsListFragment fragment;
    private final int month;

    MonthAddedCallback(MonthsListFragment fragment, int month) {
        this.fragment = fragment;
        this.month = month;
    }

    @Override
    public final void accept(final Object canAdd) {
        if ((Boolean) canAdd) {
            fragment.openMonth(month);
        } else {
            Toaster.show(fragment.getContext(), R.string.month_already_exists);
        }
    }

}
