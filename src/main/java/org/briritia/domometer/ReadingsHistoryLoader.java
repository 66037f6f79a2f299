/*
 * Background supplier that turns the cached readings of the activity's counter, under its current
 * filter, into one flat list for the history screen. The list mixes group header strings with the
 * Charge readings that follow each header.
 */
package org.briritia.domometer;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Charge;

final class ReadingsHistoryLoader implements Tasks.ThrowingSupplier
{
	private final ReadingsHistoryActivity activity;

	ReadingsHistoryLoader(final ReadingsHistoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public Object get()
	{
		final ReadingsHistoryActivity activity = this.activity;
		final List<Charge> readings = ReadingCache.getInstance().getReadingsFor(activity.counter.counterId, activity.filter, -1);
		final List<Object> items = new ArrayList<>();
		// Because lastTariff starts at extractYear(0), a first reading whose value equals
		// extractYear(0) gets no header of its own.
		int lastTariff = Formatter.extractYear(0);
		// a header string is inserted before each reading whose group differs from the previous one
		for (int i = 0; i < readings.size(); i++)
		{
			final int currentTariff = Formatter.extractYear(readings.get(i).tariffIndex);
			if (lastTariff != currentTariff)
			{
				// Example: readings with values 2023, 2023, 2022 give "2023", r1, r2, "2022", r3,
				// provided the first value differs from the starting one.
				items.add(String.valueOf(currentTariff));
				lastTariff = currentTariff;
			}
			items.add(readings.get(i));
		}
		return items;
	}
}
