/*
 * Start action for loadMonths: it calls setLoading(true) only when built with show true, so
 * loadMonths(false) begins without the indicator.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class MonthsShowProgressCallback implements Tasks.Action {

    private final MonthsListFragment fragment;
    private final boolean show;

    MonthsShowProgressCallback(MonthsListFragment fragment, boolean show) {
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
