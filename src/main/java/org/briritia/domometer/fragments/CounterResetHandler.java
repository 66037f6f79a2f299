/*
 * Confirmation callback that clears a charge's raw value and title, then saves it through
 * saveReadingChange with true.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.Charge;

final class CounterResetHandler implements BaseDialog.ResultCallback {

    private final ReadingsListFragment fragment;
    private final Charge counter;

    CounterResetHandler(ReadingsListFragment fragment, Charge counter) {
        this.fragment = fragment;
        this.counter = counter;
    }

    @Override
    public final void onResult(final Object sender) {
        final ReadingsListFragment fragment = this.fragment;

        final Charge counter = this.counter;
        // NaN is stored rather than 0, so a cleared value stays distinct from a real zero reading;
        // NaN never equals itself, so checks on it need Double.isNaN.
        counter.rawValue = Double.NaN;
        counter.title = "";

        fragment.saveReadingChange(counter, true);
    }
}
