/*
 * Finish action for alarm-list tasks: switches the fragment's loading indicator off when the task
 * ends.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ProgressHideCallback implements Tasks.Action {
    private final AlarmsListFragment fragment;

    ProgressHideCallback(AlarmsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setLoading(false);
    }
}
