/*
 * Success handler of the first load step. It replaces the activity's houses with the loaded
 * accounts and passes them to the adapter. It then starts the flat fetch, showing progress until
 * the fetch ends and reporting errors through SauresClient.showError.
 */
package org.briritia.domometer;

import java.util.ArrayList;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.saures.SauresClient;

final class SauresHousesLoadedHandler implements Tasks.Consumer
{
	private final SauresHousesActivity activity;

	SauresHousesLoadedHandler(final SauresHousesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void accept(final Object data)
	{
		final SauresHousesActivity activity = this.activity;
		final ArrayList accounts = (ArrayList)data;
		activity.houses.clear();
		activity.houses.addAll(accounts);
		activity.adapter.setItems(activity.houses);

		Tasks.taskWithResult(new SauresHousesFetchTask(activity))
			.onStart(activity::showProgress)
			.onFinish(activity::hideProgress)
			.onSuccess(new SauresHousesListHandler(activity))
			.onError(error -> SauresClient.showError(activity, (Throwable) error))
			.execute(activity);
	}
}
