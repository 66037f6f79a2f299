/*
 * Result callback handed to BillActivity.open: the returned object is cast to Meter, saved through
 * BillsListFragment.saveBill in a task, and the list reloads on success, while failures show a
 * database error dialog.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Meter;

final class BillEditCallback implements CallbackRegistry.ResultCallback {
	private final BillsListFragment fragment;

	BillEditCallback(BillsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void accept(Object bill) {
		BillsListFragment fragment = this.fragment;
		Meter bill1 = (Meter) bill;
		Tasks.taskOf(() ->
			BillsListFragment.saveBill(bill1))
			.onSuccess(() ->
				fragment.loadBills())
			.onError(new BillsRefreshErrorHandler(fragment))
			.execute(fragment.getContext());
	}
}
