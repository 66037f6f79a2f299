/*
 * Consumer of a failed task's Throwable that reports it through ErrorDialog.showDatabaseError in
 * the payments fragment's context and changes no fragment state.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class BillsLoadErrorHandler implements Tasks.Consumer<Throwable> {

    private final PaymentsListFragment fragment;

    BillsLoadErrorHandler(PaymentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Throwable error) {
        final PaymentsListFragment fragment = this.fragment;
        ErrorDialog.showDatabaseError(fragment.getContext(), error);
    }
}
