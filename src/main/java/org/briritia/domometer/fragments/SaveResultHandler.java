/*
 * Success handler for the upload task: the result is the boolean from uploadBackup. True shows a
 * done toast and puts the storage's last upload time on the view; false shows an error dialog with
 * the storage's last error wrapped in an Exception.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.controls.CloudStorageView;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;

final class SaveResultHandler implements Tasks.Consumer {
	private final BackupScheduledFragment fragment;
	private final CloudStorageView cloudView;
	private final Storage storage;

	SaveResultHandler(BackupScheduledFragment fragment, CloudStorageView cloudView, Storage storage) {
		this.fragment = fragment;
		this.cloudView = cloudView;
		this.storage = storage;
	}

	@Override
	public final void accept(Object saveResult) {
		BackupScheduledFragment fragment = this.fragment;
		CloudStorageView cloudView = this.cloudView;
		Storage storage = this.storage;
		if (((boolean) saveResult)) {
			Toaster.show(fragment.getActivity(), R.string.cloud_backup_save_done);
			// The time is read after the upload has finished, so the view shows the value recorded
			// by this upload.
			cloudView.setLastUploadTime(storage.getLastUploadTime());
		} else {
			ErrorDialog.showError(fragment.getActivity(), R.string.cloud_backup_save_error,
				new Exception(storage.getLastError()));
		}
	}
}
