/*
 * OK callback of the login success dialog. It ignores the dialog's user data and closes the login
 * activity.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;

final class SauresLoginFinishListener implements BaseDialog.ResultCallback
{
	private final SauresLoginActivity activity;

	SauresLoginFinishListener(final SauresLoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(final Object userData)
	{
		activity.finish();
	}
}
