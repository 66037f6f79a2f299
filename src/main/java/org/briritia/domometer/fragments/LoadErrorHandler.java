/*
 * Handles a failed list reload. The error message becomes the empty-list text, the bind-address
 * button is hidden, unlike the empty-result case in reload, and SauresClient also reports the
 * error.
 */
package org.briritia.domometer.fragments;

import android.text.SpannableString;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.saures.SauresClient;

final class LoadErrorHandler implements Tasks.Consumer {

    private final SauresListFragment fragment;

    LoadErrorHandler(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object arg) {
        SauresListFragment fragment = this.fragment;
        Throwable e = (Throwable) arg;

        fragment.showEmptyText(new SpannableString(e.getMessage()));
        fragment.setEmptyButtonVisible(false);
        SauresClient.showError(fragment.getActivity(), e);
    }
}
