package org.briritia.domometer.model;

/**
 * Maps a Charge to its meter. Any other input fails the cast.
 */
public final class MeterSelector implements com.a.a.a.e {
    public static final com.a.a.a.e INSTANCE = new MeterSelector();

    private MeterSelector() {
    }

    @Override
    public final Object a(Object o) {
        return ((Charge) o).meter;
    }
}
