/*
 * Confirmation callback for removing a backup schedule. For any dialog result it runs
 * AlarmsListFragment.deleteAlarm on the stored item in the background. The alarm list reloads when
 * the task finishes, and failures go to an ErrorDialogHandler.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.BackupSchedule;

final class DeleteItemConfirmListener implements BaseDialog.ResultCallback {
    private final AlarmsListFragment fragment;
    private final BackupSchedule item;

    DeleteItemConfirmListener(AlarmsListFragment fragment, BackupSchedule item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onResult(Object object) {
        Tasks.taskOf(() -> AlarmsListFragment.deleteAlarm(item))
                .onFinish(() -> fragment.loadAlarms())
                .onError(new ErrorDialogHandler(fragment))
                .execute(fragment.getContext());
    }
}
