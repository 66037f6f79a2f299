/*
 * Long-click handler for one bill row that records its Meter as the selected bill; it returns
 * setSelectedBill's false, so the long press is not consumed and the context menu follows.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Meter;

final class BillLongClickListener implements View.OnLongClickListener {
	private final BillsListFragment fragment;
	private final Meter item;

	BillLongClickListener(BillsListFragment fragment, Meter item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.setSelectedBill(item);
	}
}
