/*
 * Confirmation handler for deleting a month. When the user confirms, it deletes the captured
 * month's data with MonthsListFragment.deleteMonth in a Tasks job. After a successful delete the
 * list reloads without the progress indicator, and a failure shows a database error dialog.
 */
package org.briritia.domometer.fragments;

import android.app.Dialog;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.WaitDialogFactory;

final class MonthDeleteCallback implements BaseDialog.ResultCallback {

    private final MonthsListFragment fragment;
    private final int month;

    MonthDeleteCallback(MonthsListFragment fragment, int month) {
        this.fragment = fragment;
        this.month = month;
    }

    @Override
    public final void onResult(final Object dialog) {
        // Copying the field into a local lets the lambda capture a plain int instead of this
        // object.
        final int month = this.month;
        // The wait dialog shows on start and is dismissed on completion, and the list reloads
        // after a successful delete.
        final Dialog waitDialog = WaitDialogFactory.createWaitDialog(fragment.getContext());
        Tasks.taskOf(() -> MonthsListFragment.deleteMonth(month))
                .onStart(waitDialog::show)
                .onFinish(waitDialog::dismiss)
                .onSuccess(new MonthsHideProgressCallback(fragment))
                .onError(new MonthsErrorCallbackB(fragment))
                .execute(fragment.getContext());
    }

}
