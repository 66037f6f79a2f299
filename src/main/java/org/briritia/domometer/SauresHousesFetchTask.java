/*
 * Background supplier for the flat list of the houses screen. It asks the SauresClient singleton
 * for the flats and lets any exception reach the task's error handling.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.saures.SauresClient;

final class SauresHousesFetchTask implements Tasks.ThrowingSupplier
{
	private final SauresHousesActivity activity;

	SauresHousesFetchTask(final SauresHousesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public Object get() throws Exception
	{
		final SauresHousesActivity activity = this.activity;
		return SauresClient.getInstance().getFlats(activity);
	}
}
