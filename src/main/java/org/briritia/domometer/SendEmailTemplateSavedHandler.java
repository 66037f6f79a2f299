/*
 * Task action that shows the template-saved toast on the send email activity and does nothing
 * else.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;

final class SendEmailTemplateSavedHandler implements Tasks.Action
{
	private final SendEmailActivity activity;

	SendEmailTemplateSavedHandler(final SendEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Toaster.show(activity, R.string.toast_template_saved);
	}
}
