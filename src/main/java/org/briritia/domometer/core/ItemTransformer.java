/*
 * Stream mapping function that replaces each Charge with ReadingCache.computeCharge of that charge
 * and the list given at construction; any non-Charge input throws ClassCastException.
 */
package org.briritia.domometer.core;

import com.annimon.stream.function.Function;

import java.util.List;

import org.briritia.domometer.model.Charge;

final class ItemTransformer implements Function {

    private final ReadingCache repository;
    private final List items;

    ItemTransformer(ReadingCache repository, List items) {
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final Object apply(Object obj) {
        return ReadingCache.computeCharge((Charge) obj, items);
    }
}
