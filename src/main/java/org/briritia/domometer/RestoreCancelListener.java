/*
 * Negative-button callback of the restore confirmation dialog. It ignores the dialog's user data
 * and only shows a canceled toast.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.Toaster;

final class RestoreCancelListener implements BaseDialog.ResultCallback
{
	private final RestoreActivity activity;

	RestoreCancelListener(final RestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(final Object userData)
	{
		Toaster.show(activity, R.string.action_canceled);
	}
}
