/*
 * Positive-button callback of the disconnect confirmation: runs BackupDisconnectAction through
 * Tasks, disabling the storage view on start and resetting it on finish. Because the reset is in
 * onFinish, the view is restored whether or not the disconnect succeeds.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.controls.CloudStorageView;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;

final class DisconnectConfirmListener implements BaseDialog.ResultCallback {
	private final BackupScheduledFragment fragment;
	private final Storage storage;
	private final CloudStorageView cloudView;

	DisconnectConfirmListener(BackupScheduledFragment fragment, Storage storage,
		CloudStorageView cloudView) {
		this.fragment = fragment;
		this.storage = storage;
		this.cloudView = cloudView;
	}

	@Override
	public final void onResult(Object param) {
		BackupScheduledFragment fragment = this.fragment;
		Storage storage = this.storage;
		CloudStorageView cloudView = this.cloudView;
		Tasks.taskOf(new BackupDisconnectAction(fragment, storage))
			.onStart(() -> BackupScheduledFragment.disableStorageView(cloudView))
			.onFinish(() -> BackupScheduledFragment.resetStorageView(cloudView))
			.execute(fragment.getContext());
	}
}
