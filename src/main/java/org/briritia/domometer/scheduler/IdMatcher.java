/*
 * Predicate used by reportJobResult to find the stored job with a given id; each candidate is cast
 * to Scheduler.Job before the ids are compared.
 */
package org.briritia.domometer.scheduler;

import com.annimon.stream.function.Predicate;

final class IdMatcher implements Predicate {
    private final int id;

    IdMatcher(int id) {
        this.id = id;
    }

    @Override
    public final boolean test(Object candidate) {
        return ((Scheduler.Job)candidate).id == this.id;
    }
}
