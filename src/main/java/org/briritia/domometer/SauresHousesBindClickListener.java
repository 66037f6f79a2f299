package org.briritia.domometer;

import android.view.View;

import com.a.a.h;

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
		// Ids and titles are built from the same flats in the same order. Each then gets an entry
		// at index 0, so position i refers to the same flat in both lists.
		final List<Long> itemIds = h.a(activity.flats)
			.a((com.a.a.a.e<Flat, Long>)SauresHousesActivity::getFlatId)
			.a(com.a.a.b_2.a());
		// Id 0 pairs with the no-binding title. Selecting it passes 0 to SauresHousesBindConfirm.
		itemIds.add(0, 0L);
		final List<String> items = h.a(activity.flats)
			.a((com.a.a.a.e<Flat, String>)SauresHousesActivity::getFlatTitle)
			.a(com.a.a.b_2.a());
		items.add(0, activity.getString(R.string.saures_no_binding));

		final SingleChoiceDialog dialog = new SingleChoiceDialog(activity);
		dialog.setTitle(R.string.saures_bind_house_dialog_title);
		dialog.setItemsWithSelection(itemIds, items, entry.updatedAt);
		dialog.setPositiveButton(R.string.ok, new SauresHousesBindConfirm(activity, entry));
		dialog.setNeutralButton(R.string.cancel);
		dialog.show();
	}
}
