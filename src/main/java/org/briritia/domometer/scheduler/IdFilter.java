/*
 * Stream predicate that accepts a Scheduler.Job whose id equals the id given at construction;
 * cancelJob uses it, and a non-Job argument fails the cast.
 */
package org.briritia.domometer.scheduler;

import com.annimon.stream.function.Predicate;

final class IdFilter implements Predicate {
    private final int id;

    IdFilter(int id) {
        this.id = id;
    }

    @Override
    public final boolean test(Object candidate) {
        return ((Scheduler.Job)candidate).id == this.id;
    }
}
