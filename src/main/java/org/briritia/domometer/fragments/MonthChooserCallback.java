/*
 * Handler for the month picker's OK button. It reads the month-year value from the DateTimeDialog
 * and asks, through a Tasks job, whether ReadingCache can add that month. The answer goes to
 * MonthAddedCallback, and any failure goes to MonthAddErrorCallback.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.DateTimeDialog;

final class MonthChooserCallback implements BaseDialog.ResultCallback {

    private final MonthsListFragment fragment;

    MonthChooserCallback(MonthsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        int month = ((DateTimeDialog) result).getMonthYear();
        Tasks.taskWithResult(() -> MonthsListFragment.isMonthAddable(month))
                .onSuccess(new MonthAddedCallback(fragment, month))
                .onError(new MonthAddErrorCallback(fragment))
                .execute(fragment.getContext());
    }

}
