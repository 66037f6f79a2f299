/*
 * Shared predicate over meters whose test ignores its argument and returns
 * ReadingCache.alwaysTrue(); the private constructor leaves instance as the only object.
 */
package org.briritia.domometer.core;

public final class ReadyPredicate implements com.annimon.stream.function.Predicate {

    public static final com.annimon.stream.function.Predicate<org.briritia.domometer.model.Meter> instance = new ReadyPredicate();

    private ReadyPredicate() {}

    @Override
    public final boolean test(Object obj) {
        return ReadingCache.alwaysTrue();
    }
}
