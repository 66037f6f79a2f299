/*
 * Runs after a house binding is saved and reloads the list with the progress indicator shown.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class BindDoneCallback implements Tasks.Action {

    private final SauresListFragment fragment;

    BindDoneCallback(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.reload(true);
    }
}
