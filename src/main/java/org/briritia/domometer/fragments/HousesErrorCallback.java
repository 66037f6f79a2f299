/*
 * Tasks error consumer used by HouseDeleteCallback: it casts the received object to Throwable and
 * shows it with ErrorDialog.showDatabaseError in the fragment's current context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class HousesErrorCallback implements Tasks.Consumer {

    private final HousesListFragment fragment;

    HousesErrorCallback(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object throwable) {
        ErrorDialog.showDatabaseError(fragment.getContext(), (Throwable) throwable);
    }

}
