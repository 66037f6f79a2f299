/*
 * Tasks error consumer for the houses fragment: the received object is cast to Throwable and shown
 * with ErrorDialog.showDatabaseError in the fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class HousesErrorCallbackD implements Tasks.Consumer {

    private final HousesListFragment fragment;

    HousesErrorCallbackD(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object throwable) {
        ErrorDialog.showDatabaseError(fragment.getContext(), (Throwable) throwable);
    }

}
