/*
 * Registered as the onFinish step of reload's task; it turns the loading indicator off.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ReloadDoneCallback implements Tasks.Action {

    private final SauresListFragment fragment;

    ReloadDoneCallback(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setLoading(false);
    }
}
