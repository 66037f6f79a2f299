/*
 * Tasks error consumer for the houses fragment: it casts the received object to Throwable and
 * shows it through ErrorDialog.showDatabaseError in the fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class HousesErrorCallbackC implements Tasks.Consumer {

    private final HousesListFragment fragment;

    HousesErrorCallbackC(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object throwable) {
        ErrorDialog.showDatabaseError(fragment.getContext(), (Throwable) throwable);
    }

}
