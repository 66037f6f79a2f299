/*
 * Click handler for one month row: it passes the serial of that row's Calculation to the
 * fragment's openMonth, which starts MonthActivity for it.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Calculation;

final class MonthClickListener implements View.OnClickListener {

    private final MonthsListFragment fragment;
    private final Calculation month;

    MonthClickListener(MonthsListFragment fragment, Calculation month) {
        this.fragment = fragment;
        this.month = month;
    }

    @Override
    public final void onClick(View view) {
        fragment.openMonth(month.serial);
    }

}
