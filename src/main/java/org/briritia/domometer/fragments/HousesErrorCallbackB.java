/*
 * Tasks error consumer used by HouseReadingsCallback: it casts the received object to Throwable
 * and passes it to ErrorDialog.showDatabaseError with the fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class HousesErrorCallbackB implements Tasks.Consumer {

    private final HousesListFragment fragment;

    HousesErrorCallbackB(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object throwable) {
        ErrorDialog.showDatabaseError(fragment.getContext(), (Throwable) throwable);
    }

}
