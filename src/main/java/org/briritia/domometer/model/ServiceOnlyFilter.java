/*
 * Shared stateless predicate that keeps only charges whose meter type is SERVICE; each input must
 * be a Charge with a non-null meter.
 */
package org.briritia.domometer.model;

public final class ServiceOnlyFilter implements com.annimon.stream.function.Predicate {
    public static final com.annimon.stream.function.Predicate INSTANCE = new ServiceOnlyFilter();

    private ServiceOnlyFilter() {
    }

    @Override
    public final boolean test(Object o) {
        return ((Charge) o).meter.type == CounterType.SERVICE;
    }
}
