/*
 * Predicate used in cancelJob's second lookup; it is true for a Scheduler.Job whose id equals the
 * stored id, and other types fail the cast.
 */
package org.briritia.domometer.scheduler;

import com.annimon.stream.function.Predicate;

final class IdPredicate implements Predicate {
    private final int id;

    IdPredicate(int id) {
        this.id = id;
    }

    @Override
    public final boolean test(Object candidate) {
        return ((Scheduler.Job)candidate).id == this.id;
    }
}
