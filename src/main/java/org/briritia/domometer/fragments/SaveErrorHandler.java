/*
 * Shows a database error dialog on the fragment's activity for a failed save task. It accepts any
 * ListFragmentBase, and the task passes the Throwable as the argument.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class SaveErrorHandler implements Tasks.Consumer {

    private final ListFragmentBase fragment;

    SaveErrorHandler(ListFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object arg) {
        ListFragmentBase fragment = this.fragment;
        Throwable e = (Throwable) arg;

        ErrorDialog.showDatabaseError(fragment.getActivity(), e);
    }
}
