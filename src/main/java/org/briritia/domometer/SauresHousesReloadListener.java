/*
 * Dialog callback that ignores its user data and calls reload on the houses activity.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;

final class SauresHousesReloadListener implements BaseDialog.ResultCallback
{
	private final SauresHousesActivity activity;

	SauresHousesReloadListener(final SauresHousesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(final Object userData)
	{
		activity.reload();
	}
}
