/*
 * Dismiss callback that holds a prepared intent. It starts the activity for that intent once the
 * dialog it is set on has been dismissed, however that dismissal happened.
 */
package org.briritia.domometer;

import android.content.DialogInterface;
import android.content.Intent;

final class SendEmailDismissListener implements DialogInterface.OnDismissListener
{
	private final SendEmailActivity activity;
	private final Intent intent;

	SendEmailDismissListener(final SendEmailActivity activity, final Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		activity.startActivity(intent);
	}
}
