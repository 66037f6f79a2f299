/*
 * Last step after a successful restore and reload. It only shows the success toast on the
 * activity.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;

final class RestoreSuccessNotifier implements Tasks.Action
{
	private final RestoreActivity activity;

	RestoreSuccessNotifier(final RestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Toaster.show(activity, R.string.restore_successfull);
	}
}
