/*
 * Handles a click on the empty-list button: it loads the account's flats in a background task,
 * then shows the binding dialog on success or reports the error on failure.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.core.Tasks;

final class BindAddressClickListener implements View.OnClickListener {

    private final SauresListFragment fragment;

    BindAddressClickListener(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SauresListFragment fragment = this.fragment;
        Tasks.taskWithResult(new LoadSauresCallable(fragment)).onSuccess(new BindDialogShower(fragment))
                .onError(new BindErrorHandler(fragment)).execute(fragment.getActivity());
    }
}
