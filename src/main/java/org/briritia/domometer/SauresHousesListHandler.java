/*
 * Success handler of the flat fetch. It replaces the contents of the activity's shared flats list
 * with the fetched list and redraws it. Clearing the list first keeps a repeated load from adding
 * duplicate entries.
 */
package org.briritia.domometer;

import java.util.List;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.saures.Flat;

final class SauresHousesListHandler implements Tasks.Consumer
{
	private final SauresHousesActivity activity;

	SauresHousesListHandler(final SauresHousesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void accept(final Object data)
	{
		final SauresHousesActivity activity = this.activity;
		@SuppressWarnings("unchecked") final List<Flat> houses = (List<Flat>)data;
		activity.flats.clear();
		activity.flats.addAll(houses);
		activity.updateList();
	}
}
