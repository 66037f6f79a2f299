/*
 * Confirmation callback that runs ReadingsListFragment.saveReadingInTransaction for one charge as
 * a Tasks job. A wait dialog is shown at start and dismissed at finish, notifyListener runs on
 * success and CountersDeleteErrorHandler reports failure.
 */
package org.briritia.domometer.fragments;

import android.app.Dialog;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.WaitDialogFactory;
import org.briritia.domometer.model.Charge;

final class CounterDeleteHandler implements BaseDialog.ResultCallback {

    private final ReadingsListFragment fragment;
    private final Charge counter;

    CounterDeleteHandler(ReadingsListFragment fragment, Charge counter) {
        this.fragment = fragment;
        this.counter = counter;
    }

    @Override
    public final void onResult(final Object sender) {
        final ReadingsListFragment fragment = this.fragment;
        final Charge counter = this.counter;

        // The dialog is created before the job, so onStart shows and onFinish dismisses the same
        // instance.
        final Dialog dialog = WaitDialogFactory.createWaitDialog(fragment.getContext());

        Tasks.taskOf(() -> ReadingsListFragment.saveReadingInTransaction(counter))
                .onStart(dialog::show)
                .onFinish(dialog::dismiss)
                .onSuccess(() -> fragment.notifyListener())
                .onError(new CountersDeleteErrorHandler(fragment))
                .execute(fragment.getContext());

    }
}
