/*
 * Shows a failure from loading flats for the binding dialog through SauresClient.showError on the
 * fragment's activity. The task passes the Throwable as the argument.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.saures.SauresClient;

final class BindErrorHandler implements Tasks.Consumer {

    private final SauresListFragment fragment;

    BindErrorHandler(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object arg) {
        SauresListFragment fragment = this.fragment;
        Throwable e = (Throwable) arg;

        SauresClient.showError(fragment.getActivity(), e);
    }
}
