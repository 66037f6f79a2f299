/*
 * Click handler that calls notifyVisible on the list fragment it holds, whatever view was clicked.
 */
package org.briritia.domometer.fragments;

import android.view.View;

final class ListRetryClickListener implements View.OnClickListener {

    private final ListFragmentBase fragment;

    ListRetryClickListener(ListFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.notifyVisible();
    }

}
