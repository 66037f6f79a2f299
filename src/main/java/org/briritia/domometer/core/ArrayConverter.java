/*
 * Turns a collected List into an array: the generator makes an array sized to the list, and
 * List.toArray fills it.
 */
package org.briritia.domometer.core;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.IntFunction;

import java.util.List;

final class ArrayConverter implements Function {
    private final IntFunction generator;

    ArrayConverter(IntFunction generator) {
        this.generator = generator;
    }

    @Override
    public final Object apply(Object v) {
        List list = (List) v;
        return list.toArray((Object[]) generator.apply(list.size()));
    }
}
