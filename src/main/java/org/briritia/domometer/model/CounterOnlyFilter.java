/*
 * Shared stateless predicate that keeps only charges whose meter type is COUNTER; each input must
 * be a Charge with a non-null meter.
 */
package org.briritia.domometer.model;

public final class CounterOnlyFilter implements com.annimon.stream.function.Predicate {
    public static final com.annimon.stream.function.Predicate INSTANCE = new CounterOnlyFilter();

    private CounterOnlyFilter() {
    }

    @Override
    public final boolean test(Object o) {
        return ((Charge) o).meter.type == CounterType.COUNTER;
    }
}
