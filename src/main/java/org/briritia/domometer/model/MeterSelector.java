/*
 * Shared stream mapper from a Charge to its meter, which is the Meter2 type UniqueIdFilter casts
 * its input to.
 */
package org.briritia.domometer.model;

public final class MeterSelector implements com.annimon.stream.function.Function {
    public static final com.annimon.stream.function.Function INSTANCE = new MeterSelector();

    private MeterSelector() {
    }

    @Override
    public final Object apply(Object o) {
        return ((Charge) o).meter;
    }
}
