/*
 * Acts on the option chosen for one cloud storage: options 0 and 3 connect, 1 asks for
 * confirmation and then disconnects, 2 uploads a backup behind a wait dialog, and any other value
 * does nothing. Each path runs through Tasks and reports through ConnectionResultHandler,
 * DisconnectConfirmListener or SaveResultHandler, all bound to the same fragment, storage and
 * view. Copies of the fields go into final locals so the lambdas can capture them.
 */
package org.briritia.domometer.fragments;

import android.app.Dialog;

import org.briritia.domometer.R;
import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.controls.CloudStorageView;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog2;
import org.briritia.domometer.dialog.WaitDialogFactory;

final class CloudOptionSelectedListener implements SingleChoiceDialog2.ChoiceListener {
	private final BackupScheduledFragment fragment;
	private final CloudStorageView cloudView;
	private final Storage storage;

	CloudOptionSelectedListener(BackupScheduledFragment fragment, CloudStorageView cloudView,
		Storage storage) {
		this.fragment = fragment;
		this.cloudView = cloudView;
		this.storage = storage;
	}

	@Override
	public final void onChoice(int option) {
		final BackupScheduledFragment fragment = this.fragment;
		final CloudStorageView cloudView = this.cloudView;
		final Storage storage = this.storage;

		switch (option) {
			case 0: // connect
			case 3:
				// The storage view is disabled on start and re-enabled on finish, whether or not
				// the connect succeeds.
				Tasks.taskWithResult(new BackupLoader(fragment, storage))
					.onStart(() -> BackupScheduledFragment.disableStorageItem(cloudView))
					.onFinish(() -> BackupScheduledFragment.enableStorageView(cloudView))
					.onSuccess(new ConnectionResultHandler(fragment, storage))
					.execute(fragment.getContext());
				break;
			case 1: // disconnect
				new MessageDialog(fragment.getContext())
					.setTitle(R.string.warning)
					.setMessage2(fragment.getString(R.string.cloud_backup_disconnect_confirm,
						storage.getName(fragment.getContext())))
					.setNeutralButton(R.string.no)
					.setPositiveButton(R.string.yes,
						new DisconnectConfirmListener(fragment, storage, cloudView))
					.show();
				break;
			case 2: // save data on cloud
				// The dialog is created before the task, so the start and finish callbacks show
				// and dismiss the same instance.
				final Dialog dialog = WaitDialogFactory.createWaitDialog(fragment.getActivity());
				Tasks.taskWithResult(() ->
					fragment.uploadBackup(storage))
					.onStart(() ->
						dialog.show())
					.onFinish(() ->
						dialog.dismiss())
					.onSuccess(new SaveResultHandler(fragment, cloudView, storage))
					.execute(fragment.getContext());
				break;
		}
	}
}
