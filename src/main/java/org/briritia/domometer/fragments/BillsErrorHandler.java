/*
 * Error consumer for the bill delete task: casts the failure to Throwable and shows it in a
 * database error dialog for the fragment's current context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class BillsErrorHandler implements Tasks.Consumer {
	private final BillsListFragment fragment;

	BillsErrorHandler(BillsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void accept(Object e) {
		BillsListFragment fragment = this.fragment;
		Throwable throwable = (Throwable) e;
		ErrorDialog.showDatabaseError(fragment.getContext(), throwable);
	}
}
