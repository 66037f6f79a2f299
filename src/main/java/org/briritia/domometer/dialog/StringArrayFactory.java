/*
 * Array factory for collecting stream results: given a size, it returns an empty String array of
 * that length, from one stateless shared instance.
 */
package org.briritia.domometer.dialog;

final class StringArrayFactory implements com.annimon.stream.function.IntFunction {

    static final com.annimon.stream.function.IntFunction INSTANCE = new StringArrayFactory();

    private StringArrayFactory() {
    }

    @Override
    public final Object apply(final int num) {
        return new String[num];
    }
}
