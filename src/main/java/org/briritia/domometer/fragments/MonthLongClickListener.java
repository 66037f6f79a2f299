/*
 * Long-click handler that stores the row's Calculation in the fragment's selectedMonth. It returns
 * false, so the long click is not consumed and the view can fall back to its context menu, which
 * reads that field.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Calculation;

final class MonthLongClickListener implements View.OnLongClickListener {

    private final MonthsListFragment fragment;
    private final Calculation month;

    MonthLongClickListener(MonthsListFragment fragment, Calculation month) {
        this.fragment = fragment;
        this.month = month;
    }

    @Override
    public final boolean onLongClick(View view) {
        fragment.selectedMonth = month;
        return false;
    }

}
