/*
 * Positive-button callback of the restore confirmation. It starts the restore of the chosen Uri as
 * a background task and shows a wait dialog while the task runs. The result goes to
 * RestoreResultHandler, and a failure opens a database error dialog.
 */
package org.briritia.domometer;

import android.app.Dialog;
import android.net.Uri;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.WaitDialogFactory;

final class RestoreConfirmListener implements BaseDialog.ResultCallback
{
	private final RestoreActivity activity;
	private final Uri uri;

	RestoreConfirmListener(final RestoreActivity activity, final Uri uri)
	{
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onResult(final Object userData)
	{
		final RestoreActivity activity = this.activity;
		final Uri uri = this.uri;
		// The wait dialog is created before the task so that onStart and onFinish show and dismiss
		// the same instance.
		final Dialog dialog = WaitDialogFactory.createWaitDialog(activity);

		Tasks.taskWithResult(new RestoreBackupLoader(activity, uri))
			.onStart(dialog::show)
			.onFinish(dialog::dismiss)
			.onSuccess(new RestoreResultHandler(activity))
			.onError(error -> ErrorDialog.showDatabaseError(activity, (Throwable) error))
			.execute(activity);
	}
}
