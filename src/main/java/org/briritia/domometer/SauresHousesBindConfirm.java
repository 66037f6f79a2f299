/*
 * OK callback of the house binding dialog. It reads the selected id from the dialog, binds the
 * account entry to that id in a background task, and on success hands the entry and the id to
 * SauresHousesBindResultHandler.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.model.Account2;

final class SauresHousesBindConfirm implements BaseDialog.ResultCallback
{
	private final SauresHousesActivity activity;
	private final Account2 entry;

	SauresHousesBindConfirm(final SauresHousesActivity activity, final Account2 entry)
	{
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onResult(final Object userData)
	{
		final SauresHousesActivity activity = this.activity;
		final Account2 entry = this.entry;
		// userData is cast to the SingleChoiceDialog, and its selection is one of the Long ids
		// built for it, where 0 means no binding.
		final long houseId = (Long)((SingleChoiceDialog)userData).getSelected();

		Tasks.taskOf(() -> {
				SauresHousesActivity.bindHouse(entry, houseId);
			})
			.onSuccess(new SauresHousesBindResultHandler(activity, entry, houseId))
			.execute(activity);
	}
}
