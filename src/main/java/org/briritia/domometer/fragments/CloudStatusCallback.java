/*
 * Updates the storage view at a fixed index when that storage's connection status changes. On
 * connect the view is checked and gets the account name from the provider at the same index; on
 * disconnect the name is cleared and a connection-error toast names the storage. storageViews and
 * storageProviders are read in parallel, so the index must be valid in both lists.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.dropbox.StatusListener;
import org.briritia.domometer.dialog.Toaster;

final class CloudStatusCallback implements StatusListener {
	private final BackupScheduledFragment fragment;
	private final int index;

	CloudStatusCallback(BackupScheduledFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public final void onStatusChanged(boolean connected) {
		BackupScheduledFragment fragment = this.fragment;
		int index = this.index;
		fragment.storageViews.get(index)
			.setChecked(connected);

		if (connected) {
			fragment.storageViews.get(index)
				.setAccountName(fragment.storageProviders.get(index).getAccountName(fragment.getContext()));
		} else {
			fragment.storageViews.get(index)
				.setAccountName(null);
			Toaster.show(fragment.getActivity(),
				fragment.getString(R.string.cloud_backup_connection_error,
					fragment.storageProviders.get(index).getName(fragment.getContext())));
		}
	}
}
