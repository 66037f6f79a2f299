package org.briritia.domometer.core;

final class AlwaysTruePredicate implements com.a.a.a.g {

    static final com.a.a.a.g instance = new AlwaysTruePredicate();

    private AlwaysTruePredicate() {}

    @Override
    public final boolean a(Object obj) {
        return true;
    }
}
