/*
 * Error callback for alarm-list tasks: casts the failure to a Throwable and shows it in the
 * database error dialog, using the fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class ErrorToastHandler implements Tasks.Consumer {
    private final AlarmsListFragment fragment;

    ErrorToastHandler(AlarmsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        Throwable t = (Throwable) o;
        ErrorDialog.showDatabaseError(fragment.getContext(), t);
    }
}
