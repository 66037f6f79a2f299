/*
 * Supplies the bills for the charts screen. get() asks the shared ReadingCache for its bills,
 * filtered by the fragment's isBillVisible test, so the fragment's current visibility rules decide
 * which Meter objects come back.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks.ThrowingSupplier;

final class ChartsDataLoader implements ThrowingSupplier<java.util.ArrayList<org.briritia.domometer.model.Meter>> {

    private final BillsListFragment fragment;

    ChartsDataLoader(BillsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public java.util.ArrayList<org.briritia.domometer.model.Meter> get() {
        return ReadingCache.getInstance()
                .getBillsFiltered(c ->
                        fragment.isBillVisible(c));
    }
}
