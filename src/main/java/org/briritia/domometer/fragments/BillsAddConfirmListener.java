/*
 * Runs when the bills picker is confirmed. It reads the selected ids and passes them to
 * PaymentsListFragment.addBills inside a Tasks job. The progress tasks run at start and finish,
 * notifyListener runs on success and BillsAddErrorHandler runs on failure.
 */
package org.briritia.domometer.fragments;

import java.util.List;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.MultiChoiceDialog;

final class BillsAddConfirmListener implements BaseDialog.ResultCallback {

    private final PaymentsListFragment fragment;

    BillsAddConfirmListener(PaymentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object sender) {
        final PaymentsListFragment fragment = this.fragment;
        // The selection is read here, before the job is built, so the job works on the list
        // returned at confirm time.
        final List<Long> list = ((MultiChoiceDialog) sender).getSelectedValues();
        Tasks.taskOf(() -> fragment.addBills(list))
                .onStart(new ShowProgressTask(fragment))
                .onFinish(new HideProgressTask(fragment))
                .onSuccess(() -> fragment.notifyListener())
                .onError(new BillsAddErrorHandler(fragment))
                .execute(fragment.getContext());
    }
}
