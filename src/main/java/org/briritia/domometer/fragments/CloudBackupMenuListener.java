/*
 * Click handler for a backup target's row. It opens a single-choice dialog titled with the
 * target's name and passes the pick to CloudOptionSelectedListener. When backup is on, the dialog
 * lists change folder (local storage only), save now and disable; when backup is off, it lists
 * only enable.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.R;
import org.briritia.domometer.controls.CloudStorageView;
import org.briritia.domometer.dialog.SingleChoiceDialog2;
import org.briritia.domometer.dropbox.LocalStorage;
import org.briritia.domometer.dropbox.Storage;

final class CloudBackupMenuListener implements View.OnClickListener {

    private final BackupScheduledFragment fragment;
    private final Storage backupTarget;
    private final CloudStorageView cloudView;

    CloudBackupMenuListener(BackupScheduledFragment fragment, Storage backupTarget, CloudStorageView cloudView) {
        this.fragment = fragment;
        this.backupTarget = backupTarget;
        this.cloudView = cloudView;
    }

    @Override
    public final void onClick(View view) {
        SingleChoiceDialog2 dialog = new SingleChoiceDialog2(fragment.getContext());
        dialog.setTitle(backupTarget.getName(fragment.getContext()));
        // The ids 0 to 3 tell the options apart for the choice listener, so each number stands for
        // exactly one action across both branches.
        if (backupTarget.isBackupEnabled()) {
            if (backupTarget instanceof LocalStorage)
                dialog.addItem(3, R.string.cloud_backup_change_folder);
            dialog.addItem(2, R.string.cloud_backup_save_now);
            dialog.addItem(1, R.string.cloud_backup_disable);
        }
        else
            dialog.addItem(0, R.string.cloud_backup_enable);
        dialog.setChoiceListener(new CloudOptionSelectedListener(fragment, cloudView, backupTarget)).show();
    }
}
