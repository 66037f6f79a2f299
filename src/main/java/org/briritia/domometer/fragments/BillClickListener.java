/*
 * Click handler for one bill row: opens BillsListFragment's bill editor for the Meter it was built
 * with in bindView.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Meter;

final class BillClickListener implements View.OnClickListener {
	private final BillsListFragment fragment;
	private final Meter item;

	BillClickListener(BillsListFragment fragment, Meter item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		fragment.openBillEditor(item);
	}
}
