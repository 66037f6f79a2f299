package org.briritia.domometer.scheduler;

import com.a.a.a.g;

final class JobMatcher implements g {
    private final Scheduler.Job job;

    JobMatcher(Scheduler.Job job) {
        this.job = job;
    }

    /**
     * Only ids are compared, so a job matches whatever its other fields hold.
     */
    @Override
    public final boolean a(Object candidate) {
        return ((Scheduler.Job)candidate).id == job.id;
    }
}
