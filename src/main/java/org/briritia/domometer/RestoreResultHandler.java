/*
 * Handles the Boolean returned by the restore. True starts a second task that reloads the
 * activity's data and then reports success; false shows a restore error toast.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;

final class RestoreResultHandler implements Tasks.Consumer
{
	private final RestoreActivity activity;

	RestoreResultHandler(final RestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void accept(final Object data)
	{
		final RestoreActivity activity = this.activity;

		// data must be a Boolean, and its unboxed value decides which branch runs.
		if ((Boolean)data)
			Tasks.taskOf(RestoreActivity::reloadData)
				.onSuccess(new RestoreSuccessNotifier(activity))
				.onError(error -> ErrorDialog.showDatabaseError(activity, error))
				.execute(activity);
		else
			Toaster.show(activity, R.string.restore_error);
	}
}
