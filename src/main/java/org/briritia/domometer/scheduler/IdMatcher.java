package org.briritia.domometer.scheduler;

import com.a.a.a.g;

final class IdMatcher implements g {
    private final int id;

    IdMatcher(int id) {
        this.id = id;
    }

    /**
     * True when the job's id equals the stored id; any non-Job candidate throws
     * ClassCastException.
     */
    @Override
    public final boolean a(Object candidate) {
        return ((Scheduler.Job)candidate).id == this.id;
    }
}
