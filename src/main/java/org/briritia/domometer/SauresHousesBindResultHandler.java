package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Account2;

/**
 * Shows the new binding of a house once it is stored.
 */
final class SauresHousesBindResultHandler implements Tasks.Action
{
	private final SauresHousesActivity activity;
	private final Account2 entry;
	private final long flatId;

	SauresHousesBindResultHandler(final SauresHousesActivity activity, final Account2 entry, final long flatId)
	{
		this.activity = activity;
		this.entry = entry;
		this.flatId = flatId;
	}

	@Override
	public void run()
	{
		entry.updatedAt = flatId;
		activity.updateList();
	}
}
