package org.briritia.domometer.model;

/**
 * Passes only charges whose meter type is SERVICE.
 */
public final class ServiceOnlyFilter implements com.a.a.a.g {
    public static final com.a.a.a.g INSTANCE = new ServiceOnlyFilter();

    private ServiceOnlyFilter() {
    }

    @Override
    public final boolean a(Object o) {
        return ((Charge) o).meter.type == CounterType.SERVICE;
    }
}
