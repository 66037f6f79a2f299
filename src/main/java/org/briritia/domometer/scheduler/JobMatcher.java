/*
 * Predicate used by scheduleJob that matches stored jobs by the id of a reference Job rather than
 * by object identity, so a newly created Job finds its persisted copy.
 */
package org.briritia.domometer.scheduler;

import com.annimon.stream.function.Predicate;

final class JobMatcher implements Predicate {
    private final Scheduler.Job job;

    JobMatcher(Scheduler.Job job) {
        this.job = job;
    }

    @Override
    public final boolean test(Object candidate) {
        return ((Scheduler.Job)candidate).id == job.id;
    }
}
