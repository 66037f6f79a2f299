package org.briritia.domometer.dialog;

/**
 * Allocates a String array of the requested size when labels are collected.
 */
final class StringArrayFactory implements com.a.a.a.f {

    static final com.a.a.a.f INSTANCE = new StringArrayFactory();

    private StringArrayFactory() {
    }

    @Override
    public final Object a(final int num) {
        return new String[num];
    }
}
