/*
 * Receives the result of the backup file picker. A null Uri counts as a cancel. Otherwise it asks
 * for confirmation in a warning dialog whose buttons lead to RestoreConfirmListener or
 * RestoreCancelListener.
 */
package org.briritia.domometer;

import android.net.Uri;

import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.Toaster;

final class RestoreFilePickCallback implements CallbackRegistry.ResultCallback
{
	private final RestoreActivity activity;

	RestoreFilePickCallback(final RestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void accept(final Object data)
	{
		final RestoreActivity activity = this.activity;
		final Uri uri = (Uri)data;

		if (uri == null)
		{
			Toaster.show(activity, R.string.action_canceled);
			return;
		}

		// The confirm listener captures the Uri here, so the restore starts only after the user
		// presses OK.
		final MessageDialog dialog = new MessageDialog(activity);

		dialog.setMessage(R.string.restore_confirm);
		dialog.setTitle(R.string.warning);

		dialog.setPositiveButton(R.string.ok, new RestoreConfirmListener(activity, uri));
		dialog.setNegativeButton(R.string.cancel, new RestoreCancelListener(activity));

		dialog.show();
	}
}
