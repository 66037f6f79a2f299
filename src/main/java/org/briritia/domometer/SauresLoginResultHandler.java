/*
 * Success handler of the Saures login. It turns the integration on and closes the login screen. If
 * the integration was off before, it first shows a success dialog whose OK button closes the
 * screen.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.saures.SauresClient;

final class SauresLoginResultHandler implements Tasks.Consumer
{
	private final SauresLoginActivity activity;

	SauresLoginResultHandler(final SauresLoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void accept(final Object data)
	{
		final SauresLoginActivity activity = this.activity;
		// The flag must be read before it is set; otherwise the dialog would never show.
		final boolean showDialog = !SauresClient.isIntegrationEnabled(activity);
		SauresClient.setIntegrationEnabled(activity, true);

		if (showDialog)
		{
			final MessageDialog dialog = new MessageDialog(activity);

			dialog
				.setTitle(R.string.warning)
				.setMessage(R.string.saures_login_success)
				.setPositiveButton(R.string.ok, new SauresLoginFinishListener(activity))
				.show();
		}
		else
			activity.finish();
	}
}
