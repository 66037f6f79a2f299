/*
 * Error consumer for the reorder task started in onDestroyActionMode: casts the failure to
 * Throwable and shows a database error dialog for the fragment's current context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class BillsUpdateErrorHandler implements Tasks.Consumer {
	private final BillsListFragment fragment;

	BillsUpdateErrorHandler(BillsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void accept(Object throwable) {
		BillsListFragment fragment = this.fragment;
		Throwable throwable1 = (Throwable) throwable;
		ErrorDialog.showDatabaseError(fragment.getContext(), throwable1);
	}
}
