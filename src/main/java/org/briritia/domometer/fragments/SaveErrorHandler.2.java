package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

/**
 * Error consumer for tariff saves. It expects a Throwable and shows it through ErrorDialog.
 */
final class SaveErrorHandler implements Tasks.Consumer {
    private final TariffsListFragment fragment;

    SaveErrorHandler(TariffsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        Throwable t = (Throwable) o;
        ErrorDialog.showDatabaseError(fragment.g(), t);
    }
}
