/*
 * Stateless predicate reached through its single shared instance; test accepts every object, null
 * included.
 */
package org.briritia.domometer.core;

final class AlwaysTruePredicate implements com.annimon.stream.function.Predicate {

    static final com.annimon.stream.function.Predicate instance = new AlwaysTruePredicate();

    private AlwaysTruePredicate() {}

    @Override
    public final boolean test(Object obj) {
        return true;
    }
}
