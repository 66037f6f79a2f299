package org.briritia.domometer.scheduler;

import com.a.a.a.g;

final class IdFilter implements g {
    private final int id;

    IdFilter(int id) {
        this.id = id;
    }

    /**
     * Compares only ids; a candidate that is not a Job throws ClassCastException.
     */
    @Override
    public final boolean a(Object candidate) {
        return ((Scheduler.Job)candidate).id == this.id;
    }
}
