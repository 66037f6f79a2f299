/*
 * Error callback for a chart task. accept() takes the failure the task delivers and shows a
 * database error dialog in the fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Consumer;
import org.briritia.domometer.dialog.ErrorDialog;

final class ChartsErrorHandler implements Consumer {

    private final BillsListFragment fragment;

    ChartsErrorHandler(BillsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) {
        // The cast assumes the task only ever passes a Throwable here; any other object would
        // throw ClassCastException.
        Throwable throwable = (Throwable) o;
        ErrorDialog
                .showDatabaseError(fragment.getContext(),
                        throwable);
    }
}
