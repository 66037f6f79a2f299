package org.briritia.domometer.core;

import com.a.a.a.e;

import java.util.List;

import org.briritia.domometer.model.Charge;

final class ItemTransformer implements e {

    private final ReadingCache repository;
    private final List items;

    ItemTransformer(ReadingCache repository, List items) {
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final Object a(Object obj) {
        return ReadingCache.computeCharge((Charge) obj, items);
    }
}
