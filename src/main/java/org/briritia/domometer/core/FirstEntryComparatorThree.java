/*
 * Orders map entries whose values are Charge lists by the meter of each list's first charge, using
 * ReadingCache.compareCounters.
 */
package org.briritia.domometer.core;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.briritia.domometer.model.Charge;

final class FirstEntryComparatorThree implements Comparator {

    private final ReadingCache repository;

    FirstEntryComparatorThree(ReadingCache repository) {
        this.repository = repository;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Map.Entry<?, List<Charge>> l = (Map.Entry) lhs;
        Map.Entry<?, List<Charge>> r = (Map.Entry) rhs;
        // Each list must be non-empty, or get(0) throws IndexOutOfBoundsException.
        return ReadingCache.compareCounters(l.getValue().get(0).meter, r.getValue().get(0).meter);
    }
}
