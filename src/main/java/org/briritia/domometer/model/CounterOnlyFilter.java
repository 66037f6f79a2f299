package org.briritia.domometer.model;

/**
 * Passes only charges whose meter type is COUNTER.
 */
public final class CounterOnlyFilter implements com.a.a.a.g {
    public static final com.a.a.a.g INSTANCE = new CounterOnlyFilter();

    private CounterOnlyFilter() {
    }

    @Override
    public final boolean a(Object o) {
        return ((Charge) o).meter.type == CounterType.COUNTER;
    }
}
