/*
 * Background step for the binding dialog. It asks the shared SauresClient for the account's flats
 * using the fragment's activity and returns them as the task result; exceptions go to the task's
 * error handler.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.saures.SauresClient;

final class LoadSauresCallable implements Tasks.ThrowingSupplier {

    private final SauresListFragment fragment;

    LoadSauresCallable(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object get() throws Exception {
        SauresListFragment fragment = this.fragment;

        return SauresClient.getInstance().getFlats(fragment.getActivity());
    }
}
