package org.briritia.domometer.scheduler;

import com.a.a.a.g;

final class IdPredicate implements g {
    private final int id;

    IdPredicate(int id) {
        this.id = id;
    }

    /**
     * Id equality only; candidates must be Scheduler.Job or the cast fails.
     */
    @Override
    public final boolean a(Object candidate) {
        return ((Scheduler.Job)candidate).id == this.id;
    }
}
