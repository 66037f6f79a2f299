/*
 * Tasks action that calls setLoading(true) on the houses fragment only when it was built with show
 * set to true. When show is false, running it does nothing.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class HousesShowProgressCallback implements Tasks.Action {

    private final HousesListFragment fragment;
    private final boolean show;

    HousesShowProgressCallback(HousesListFragment fragment, boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public final void run() {
        if (show) {
            fragment.setLoading(true);
        }
    }

}
