/*
 * Tasks action that calls setLoading(false) on the houses fragment, clearing the loading state
 * that HousesShowProgressCallback can set.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class HousesHideRefreshCallback implements Tasks.Action {

    private final HousesListFragment fragment;

    HousesHideRefreshCallback(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setLoading(false);
    }

}
