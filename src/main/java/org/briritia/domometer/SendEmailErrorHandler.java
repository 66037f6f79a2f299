/*
 * Callback given to ContactPicker as OnPicked. Its run shows the email pick error toast and
 * receives no contact data.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.ContactPicker;
import org.briritia.domometer.dialog.Toaster;

final class SendEmailErrorHandler implements ContactPicker.OnPicked
{
	private final SendEmailActivity activity;

	SendEmailErrorHandler(final SendEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Toaster.show(activity, R.string.email_pick_error);
	}
}
