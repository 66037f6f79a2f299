/*
 * Registry callback that casts the delivered object to Charge and saves it with
 * saveReadingChange(charge, true); a non-Charge value throws ClassCastException.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.model.Charge;

final class CountersRefreshHandler implements CallbackRegistry.ResultCallback {
    private final ReadingsListFragment fragment;

    CountersRefreshHandler(ReadingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object charge) {
        fragment.saveReadingChange((Charge) charge, true);
    }
}
