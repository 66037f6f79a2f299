/*
 * Start action for alarm-list tasks. It switches the fragment's loading indicator on only when its
 * showProgress flag is set.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ProgressShowCallback implements Tasks.Action {
    private final AlarmsListFragment fragment;
    private final boolean showProgress = false;

    ProgressShowCallback(AlarmsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (showProgress)
            fragment.setLoading(true);
    }
}
