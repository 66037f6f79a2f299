/*
 * Shows a database error dialog, using the fragment's context, for a failed task started from
 * AlarmsListFragment. The task passes its Throwable as the argument.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class ErrorDialogHandler implements Tasks.Consumer {

    private final AlarmsListFragment fragment;

    ErrorDialogHandler(AlarmsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object arg) {
        AlarmsListFragment fragment = this.fragment;
        Throwable e = (Throwable) arg;

        ErrorDialog.showDatabaseError(fragment.getContext(), e);
    }
}
