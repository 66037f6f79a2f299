/*
 * Tasks error consumer for the month addability check: it casts the failure to Throwable and shows
 * it with ErrorDialog.showDatabaseError in the fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class MonthAddErrorCallback implements Tasks.Consumer {

    private final MonthsListFragment fragment;

    MonthAddErrorCallback(MonthsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object throwable) {
        ErrorDialog.showDatabaseError(fragment.getContext(), (Throwable) throwable);
    }

}
