/*
 * Consumer of a failed task's Throwable that reports it through ErrorDialog.showDatabaseError in
 * the readings fragment's context and touches no other fragment state.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class CountersLoadErrorHandler2 implements Tasks.Consumer<Throwable> {

    private final ReadingsListFragment fragment;

    CountersLoadErrorHandler2(ReadingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Throwable error) {
        final ReadingsListFragment fragment = this.fragment;
        ErrorDialog.showDatabaseError(fragment.getContext(), error);
    }
}
