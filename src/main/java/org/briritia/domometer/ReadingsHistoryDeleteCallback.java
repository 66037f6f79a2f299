/*
 * Receives the charge chosen for deletion, deletes it in a task run through Tasks, then reloads
 * the history on success or shows a database error dialog on failure.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.model.Charge;

final class ReadingsHistoryDeleteCallback implements CallbackRegistry.ResultCallback {

    private final ReadingsHistoryActivity activity;

    ReadingsHistoryDeleteCallback(ReadingsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) {
        ReadingsHistoryActivity context = activity;
        // The result must be a Charge; anything else fails here with ClassCastException before any
        // task starts.
        Charge charge = (Charge) result;
        Tasks.taskOf(() -> {
            ReadingsHistoryActivity.deleteCharge(charge);
        })
            .onSuccess(() -> context.reloadData())
            .onError(error -> ErrorDialog.showDatabaseError(context, error))
            .execute(context);
    }
}
