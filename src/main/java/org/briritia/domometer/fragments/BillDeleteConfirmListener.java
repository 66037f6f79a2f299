/*
 * Positive-button callback of the delete-bill confirmation: deletes the captured bill by id in a
 * task, reloads the list on success and shows a database error dialog on failure.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.Meter;

final class BillDeleteConfirmListener implements BaseDialog.ResultCallback {
	private final BillsListFragment fragment;
	private final Meter bill;

	BillDeleteConfirmListener(BillsListFragment fragment, Meter bill) {
		this.fragment = fragment;
		this.bill = bill;
	}

	@Override
	public final void onResult(Object param) {
		BillsListFragment fragment = this.fragment;
		// Only the id is copied into the task, so the lambda captures a number rather than the
		// Meter.
		final long id = this.bill.id;
		Tasks.taskOf(() ->
			BillsListFragment.deleteBill(id))
			.onSuccess(() ->
				fragment.loadBills())
			.onError(new BillsErrorHandler(fragment))
			.execute(fragment.getContext());
	}
}
