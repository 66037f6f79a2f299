/*
 * Supplies the rows for loadCounters. get() asks the shared ReadingCache for its counters,
 * filtered by the fragment's isCounterVisible, so the current type and active-only filter decide
 * which Meter2 objects come back.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks.ThrowingSupplier;

final class CountersLoader implements ThrowingSupplier<java.util.ArrayList<org.briritia.domometer.model.Meter2>> {

    private final CountersListFragmentBase owner;

    CountersLoader(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public java.util.ArrayList<org.briritia.domometer.model.Meter2> get() {
        return ReadingCache.getInstance()
                .getCountersFiltered(c ->
                        owner.isCounterVisible(c));
    }
}
