/*
 * Result callback that casts the returned value to a BackupSchedule and saves it with
 * AlarmsListFragment.saveAlarm in the background. The alarm list reloads when the task finishes,
 * and failures go to a FragmentErrorHandler.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.BackupSchedule;

final class DeleteItemListener implements CallbackRegistry.ResultCallback {
    private final AlarmsListFragment fragment;

    DeleteItemListener(AlarmsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object arg) {
        BackupSchedule schedule = (BackupSchedule) arg;
        Tasks.taskOf(() -> AlarmsListFragment.saveAlarm(schedule))
                .onFinish(() -> fragment.loadAlarms())
                .onError(new FragmentErrorHandler(fragment))
                .execute(fragment.getContext());
    }
}
