/*
 * Runs after a reading is written. It reloads the list without the progress indicator and shows
 * the add or update toast text chosen by SaveReadingConfirmListener.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;

final class ReadingSavedCallback implements Tasks.Action {

    private final SauresListFragment fragment;
    private final String message;

    ReadingSavedCallback(SauresListFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        SauresListFragment fragment = this.fragment;
        String message = this.message;

        fragment.reload(false); // to refresh reading indication
        Toaster.show(fragment.getActivity(), message);
    }
}
