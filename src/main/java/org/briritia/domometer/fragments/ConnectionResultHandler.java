/*
 * Success handler for the connect task: the result is the boolean from Storage.connect via
 * BackupLoader; false shows an error dialog naming the storage, with the storage's last error
 * wrapped in an Exception, and true changes nothing here.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class ConnectionResultHandler implements Tasks.Consumer {
	private final BackupScheduledFragment fragment;
	private final Storage storage;

	ConnectionResultHandler(BackupScheduledFragment fragment, Storage storage) {
		this.fragment = fragment;
		this.storage = storage;
	}

	@Override
	public final void accept(Object result) {
		BackupScheduledFragment fragment = this.fragment;
		Storage storage = this.storage;
		if (!(boolean) result) {
			ErrorDialog.showError(fragment.getActivity(),
				fragment.getString(R.string.cloud_backup_connection_error,
					storage.getName(fragment.getContext())),
				new Exception(storage.getLastError()));
		}
	}
}
