package org.briritia.domometer.core;

public final class ReadyPredicate implements com.a.a.a.g {

    public static final com.a.a.a.g instance = new ReadyPredicate();

    private ReadyPredicate() {}

    @Override
    public final boolean a(Object obj) {
        return ReadingCache.alwaysTrue();
    }
}
