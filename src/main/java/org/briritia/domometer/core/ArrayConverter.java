package org.briritia.domometer.core;

import com.a.a.a.e;
import com.a.a.a.f;

import java.util.List;

/**
 * The argument must be a List. toArray fills the array sized to list.size(), or allocates one of
 * the same runtime type if it is too small.
 */
final class ArrayConverter implements e {
    private final f generator;

    ArrayConverter(f generator) {
        this.generator = generator;
    }

    @Override
    public final Object a(Object v) {
        List list = (List) v;
        return list.toArray((Object[]) generator.a(list.size()));
    }
}
