/*
 * Receives the counter returned from the counter editor and saves it as a task. The task turns the
 * toolbar on at start and off at finish, reloads the list on success, and shows an error dialog on
 * failure.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Meter2;

final class SaveCounterCallback implements CallbackRegistry.ResultCallback {
    private final CountersListFragmentBase owner;

    SaveCounterCallback(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object data) {
        // The cast assumes the editor always returns a Meter2; the lambda saves exactly that
        // object.
        Meter2 c = (Meter2)data;
        Tasks.taskOf(() -> CountersListFragmentBase.saveCounter(c))
                .onStart(new ShowLoadingAction(owner))
                .onFinish(new HideLoadingAction(owner))
                .onSuccess(new ReloadCountersAfterSaveAction(owner))
                .onError(new SaveCounterErrorHandler(owner))
                .execute(owner.getContext());
    }
}
