/*
 * ContactPicker callback for the case with no contacts to offer. It only shows a toast saying the
 * pick list is empty.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.ContactPicker;
import org.briritia.domometer.dialog.Toaster;

final class SendEmailEmptyListHandler implements ContactPicker.OnNoContacts
{
	private final SendEmailActivity activity;

	SendEmailEmptyListHandler(final SendEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Toaster.show(activity, R.string.email_pick_empty_list);
	}
}
