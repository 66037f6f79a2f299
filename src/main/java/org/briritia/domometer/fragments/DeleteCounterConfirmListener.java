/*
 * Positive-button callback of the delete confirmation, bound to the counter that was selected when
 * the dialog opened. onResult ignores the dialog data and runs the delete as a task.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.Meter2;

final class DeleteCounterConfirmListener implements BaseDialog.ResultCallback {
    private final CountersListFragmentBase owner;
    private final Meter2 counter;

    DeleteCounterConfirmListener(CountersListFragmentBase owner, Meter2 counter) {
        this.owner = owner;
        this.counter = counter;
    }

    @Override
    public void onResult(Object data) {
        // The task turns the toolbar on at start and off at finish, reloads the list without
        // progress on success, and shows an error dialog on failure.
        long id = counter.counterId;
        Tasks.taskOf(() -> CountersListFragmentBase.deleteCounter(id))
                .onStart(new ShowDeleteLoadingAction(owner))
                .onFinish(new HideDeleteLoadingAction(owner))
                .onSuccess(new ReloadCountersAfterDeleteAction(owner))
                .onError(new DeleteCounterErrorHandler(owner))
                .execute(owner.getContext());
    }
}
