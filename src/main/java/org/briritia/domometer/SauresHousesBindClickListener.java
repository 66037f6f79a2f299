/*
 * Opens a single-choice dialog for binding one account entry to an item from the activity's loaded
 * flats list. The selection value passed in is entry.updatedAt, and the user's choice goes to
 * SauresHousesBindConfirm.
 */
package org.briritia.domometer;

import android.view.View;

import com.annimon.stream.Stream;

import java.util.List;

import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.saures.Flat;

final class SauresHousesBindClickListener implements View.OnClickListener
{
	private final SauresHousesActivity activity;
	private final Account2 entry;

	SauresHousesBindClickListener(final SauresHousesActivity activity, final Account2 entry)
	{
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onClick(final View v)
	{
		final SauresHousesActivity activity = this.activity;
		final Account2 entry = this.entry;
		// Ids and titles are built from the same flats list in the same order, so index i in one
		// list names the same flat as index i in the other.
		final List<Long> itemIds = Stream.of(activity.flats)
			.map((com.annimon.stream.function.Function<Flat, Long>)SauresHousesActivity::getFlatId)
			.collect(com.annimon.stream.Collectors.toList());
		// Inserting 0L and the no-binding label both at index 0 keeps the two lists aligned and
		// makes 0 the id for no binding. With two flats, the dialog lists three rows.
		itemIds.add(0, 0L);
		final List<String> items = Stream.of(activity.flats)
			.map((com.annimon.stream.function.Function<Flat, String>)SauresHousesActivity::getFlatTitle)
			.collect(com.annimon.stream.Collectors.toList());
		items.add(0, activity.getString(R.string.saures_no_binding));

		final SingleChoiceDialog dialog = new SingleChoiceDialog(activity);
		dialog.setTitle(R.string.saures_bind_house_dialog_title);
		// entry.updatedAt is passed as the selection value alongside the ids.
		dialog.setItemsWithSelection(itemIds, items, entry.updatedAt);
		dialog.setPositiveButton(R.string.ok, new SauresHousesBindConfirm(activity, entry));
		dialog.setNeutralButton(R.string.cancel);
		dialog.show();
	}
}
