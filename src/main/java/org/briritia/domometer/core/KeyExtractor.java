/*
 * Stateless function that maps a Meter2 to its counterId; the private constructor leaves INSTANCE
 * as its only instance.
 */
package org.briritia.domometer.core;

import com.annimon.stream.function.Function;

import org.briritia.domometer.model.Meter2;

final class KeyExtractor implements Function {
    static final Function INSTANCE = new KeyExtractor();

    private KeyExtractor() {
    }

    @Override
    public final Object apply(Object v) {
        return ((Meter2) v).counterId;
    }
}
