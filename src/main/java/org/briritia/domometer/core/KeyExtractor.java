package org.briritia.domometer.core;

import com.a.a.a.e;

import org.briritia.domometer.model.Meter2;

/**
 * Maps a Meter2 to its counterId. One shared instance is used, since the class holds no state.
 */
final class KeyExtractor implements e {
    static final e INSTANCE = new KeyExtractor();

    private KeyExtractor() {
    }

    @Override
    public final Object a(Object v) {
        return ((Meter2) v).counterId;
    }
}
