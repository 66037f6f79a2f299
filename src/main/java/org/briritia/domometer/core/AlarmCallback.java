/*
 * Dialog result callback that ignores the result it receives and opens the backup delay dialog,
 * handing AlarmsManager.showDelayDialog the context and schedule captured at construction.
 */
package org.briritia.domometer.core;

import android.content.Context;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.BackupSchedule;

final class AlarmCallback implements BaseDialog.ResultCallback {

    private final Context context;
    private final BackupSchedule settings;

    AlarmCallback(Context context, BackupSchedule settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final void onResult(Object result) {
        AlarmsManager.showDelayDialog(context, settings);
    }
}
