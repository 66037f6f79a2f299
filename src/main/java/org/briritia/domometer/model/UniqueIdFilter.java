/*
 * Stateful stream predicate that passes only the first Meter2 for each counterId, e.g. ids 5, 7, 5
 * give true, true, false.
 */
package org.briritia.domometer.model;

import java.util.ArrayList;

public final class UniqueIdFilter implements com.annimon.stream.function.Predicate {
    private final ArrayList seenIds;

    /**
     * The caller's list is kept, not copied, so it collects every accepted id and keeps them
     * between uses.
     */
    public UniqueIdFilter(ArrayList seenIds) {
        this.seenIds = seenIds;
    }

    @Override
    public final boolean test(Object o) {
        ArrayList seenIds = this.seenIds;
        Meter2 meter = (Meter2) o;
        boolean isNew = !seenIds.contains(meter.counterId);
        if (isNew) {
            seenIds.add(meter.counterId);
        }
        return isNew;
    }
}
